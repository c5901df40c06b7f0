/*
 * Cluster feature whose value is the variance that the held IVariance computes over the cluster's
 * prototype array, a StandardVariance by default. stdVar starts non-null, so validateInitialized
 * throws FeatureNotInitializedException only if the field is later reassigned to null. copy hands
 * the same variance object to the new instance.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.variance.IVariance;
import dk.garvidor.imada.ticone.variance.StandardVariance;

import java.io.Serializable;

public class ClusterFeaturePrototypeStandardVariance extends AbstractClusterFeature<Double>
		implements IDoubleFeature<ICluster>, Serializable {

	private static final long serialVersionUID = -2765739812796564737L;

	protected IVariance stdVar = new StandardVariance();

	@Override
	public ClusterFeaturePrototypeStandardVariance copy() {
		ClusterFeaturePrototypeStandardVariance copy = new ClusterFeaturePrototypeStandardVariance();
		copy.stdVar = stdVar;
		return copy;
	}
	
	public boolean validateInitialized() throws FeatureNotInitializedException {
		if (this.stdVar == null)
			throw new FeatureNotInitializedException("stdVar");
		return true;
	}

	@Override
	public IDoubleFeatureValue<? extends IDoubleFeature<ICluster>> calculate(ICluster cluster)
			throws FeatureNotInitializedException {
		validateInitialized();
		// Only the prototype is read, so the cluster's member objects do not affect the value.
		return (IDoubleFeatureValue) new DoubleFeatureValue(this.stdVar.calculateVariance(cluster.getPrototype()));
	}

	@Override
	public String getName() {
		return "Prototype Standard Variance";
	}

}
