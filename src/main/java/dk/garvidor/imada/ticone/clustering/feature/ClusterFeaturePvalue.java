/*
 * Cluster feature that looks up a cluster's p-value in a PValueCalculationResult supplied through
 * setPvalueResult and wraps it as a double feature value. The result must be set before calculate,
 * or validateInitialized throws FeatureNotInitializedException. copy shares the same result
 * reference.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;

import java.io.Serializable;

public class ClusterFeaturePvalue extends AbstractClusterFeature<Double>
		implements IDoubleFeature<ICluster>, Serializable {

	private static final long serialVersionUID = -5371829071554514025L;

	protected PValueCalculationResult<ICluster, IClusterObjectMapping> pvalueResult;

	@Override
	public ClusterFeaturePvalue copy() {
		ClusterFeaturePvalue copy = new ClusterFeaturePvalue();
		copy.pvalueResult = pvalueResult;
		return copy;
	}
	
	public boolean validateInitialized() throws FeatureNotInitializedException {
		if (this.pvalueResult == null)
			throw new FeatureNotInitializedException("pvalueResult");
		return true;
	}

	/**
	 * @param pvalueResult
	 *            the p-value result to set
	 */
	public void setPvalueResult(
			PValueCalculationResult<ICluster, IClusterObjectMapping> pvalueResult) {
		this.pvalueResult = pvalueResult;
	}

	@Override
	public IDoubleFeatureValue<? extends IDoubleFeature<ICluster>> calculate(ICluster cluster)
			throws FeatureNotInitializedException {
		validateInitialized();
		if (pvalueResult == null)
			return (IDoubleFeatureValue) new DoubleFeatureValue(Double.NaN);
		// The p-value is read by looking this cluster up in the result's getPValues, so only
		// clusters covered by that calculation give a value.
		return (IDoubleFeatureValue) new DoubleFeatureValue(
				pvalueResult.getPValues().get(cluster));
	}

	@Override
	public String getName() {
		return "P-value";
	}
}
