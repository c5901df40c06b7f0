package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IFeature;
import dk.garvidor.imada.ticone.feature.IFeatureValue;

/**
 * A feature of clusters. Two cluster features are equal when they are of the same class, so a new
 * instance finds the values that a feature store holds for an earlier one.
 *
 * @param <T> type of the feature's values
 */
public abstract class AbstractClusterFeature<T> implements IFeature<T> {

	private static final long serialVersionUID = -6021387655385423131L;

	public abstract IFeatureValue<T> calculate(ICluster cluster)
			throws FeatureNotInitializedException, FeatureCalculationException;

	@Override
	public boolean equals(Object obj) {
		return obj != null && this.getClass().equals(obj.getClass());
	}

	@Override
	public int hashCode() {
		return this.getClass().hashCode();
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
