package dk.garvidor.imada.ticone.clustering.compare;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.INumberFeatureValue;

/**
 * Orders clusters by their values of a numeric feature in a feature store; a cluster without a
 * value counts as NaN, i.e. greater than every number.
 */
public class ClusterFeatureComparator extends AbstractClusterComparator {

	protected INumberFeature<? extends Number, ICluster> feature;

	protected IFeatureStore<ICluster> featureStore;

	public ClusterFeatureComparator(INumberFeature<? extends Number, ICluster> feature,
			IFeatureStore<ICluster> featureStore) {
		super();
		this.feature = feature;
		this.featureStore = featureStore;
	}

	@Override
	protected int compareClusters(ICluster c1, ICluster c2) {
		return Double.compare(this.getValue(c1), this.getValue(c2));
	}

	protected double getValue(ICluster cluster) {
		INumberFeatureValue<? extends Number, ?> value = this.featureStore.getFeatureValue(cluster, this.feature);
		if (value == null || value.getValue() == null)
			return Double.NaN;
		return value.getValue().doubleValue();
	}
}
