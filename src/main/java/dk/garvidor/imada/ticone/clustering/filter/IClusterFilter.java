package dk.garvidor.imada.ticone.clustering.filter;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;

import java.io.Serializable;

/**
 * Decides by a cluster's feature value whether the cluster passes; tells its listeners when its
 * settings changed.
 */
public interface IClusterFilter extends Serializable {

	/**
	 * How a cluster's feature value is compared to the filter input.
	 */
	enum FILTER_OPERATOR {
		LESS, LESS_OR_EQUAL, EQUAL, EQUAL_OR_GREATER, GREATER, NOT_EQUAL
	}

	boolean isActive();

	void setActive(boolean isActive);

	INumberFeature<? extends Number, ICluster> getFeature();

	void setFeature(INumberFeature<? extends Number, ICluster> feature);

	void setFilterOperator(FILTER_OPERATOR filterOperator);

	void setFilterInput(double filterInput);

	/**
	 * @return whether the cluster passes, judged by its value in the feature store
	 */
	boolean checkCluster(IFeatureStore<ICluster> featureStore, ICluster cluster);

	void addFilterListener(IClusterFilterListener l);

	void removeFilterListener(IClusterFilterListener l);

	void fireFilterChanged();
}
