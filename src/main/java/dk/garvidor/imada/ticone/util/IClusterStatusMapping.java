package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterStatusMappingListener;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.IFeatureStore;

import java.util.List;
import java.util.Set;

/**
 * The clusters a result shows with their objects and their status: new, deleted, split off another
 * cluster or filtered out by the cluster filter.
 */
public interface IClusterStatusMapping {

	/**
	 * @return all clusters, in the order they were added
	 */
	List<ICluster> getClustersToShow();

	List<ITimeSeriesObject> getClustersData(ICluster cluster);

	Set<ICluster> getNewClusters();

	Set<ICluster> getDeletedClusters();

	/**
	 * @return the clusters a split created; they are shown as children of the split cluster
	 */
	Set<ICluster> getSplitClusters();

	/**
	 * @return the clusters split off this cluster, or null if it was not split
	 */
	List<ICluster> getChildren(ICluster cluster);

	boolean isClusterFilterActive();

	/**
	 * @return the clusters that do not pass the active cluster filter
	 */
	Set<ICluster> getFilteredClusters();

	IFeatureStore<ICluster> getFeatureStore();

	void addClusterStatusMappingListener(IClusterStatusMappingListener listener);

	void removeClusterStatusMappingListener(IClusterStatusMappingListener listener);
}
