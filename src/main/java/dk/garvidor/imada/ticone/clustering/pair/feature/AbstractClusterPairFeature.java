package dk.garvidor.imada.ticone.clustering.pair.feature;

import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.feature.IFeature;

/**
 * A feature of cluster pairs, calculated on the two clusterings the pairs come from. Two features
 * are equal when they are of the same class, so a new instance finds the values that a feature
 * store holds for an earlier one.
 *
 * @param <T> type of the feature's values
 */
public abstract class AbstractClusterPairFeature<T> implements IFeature<T> {

	private static final long serialVersionUID = 6510412462337530565L;

	protected IClusterObjectMappingPair clusteringPair;

	/**
	 * @param clusteringPair the two clusterings whose cluster pairs this feature is calculated for
	 */
	public void setClusteringPair(IClusterObjectMappingPair clusteringPair) {
		this.clusteringPair = clusteringPair;
	}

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
