/*
 * Keeps each shown cluster's objects in insertion order, plus status sets (new, deleted, split)
 * and a map from a split parent to its children. addPattern and addSplitClusters change this state
 * and then notify listeners. The constructor registers this object with the cluster filter, so a
 * filter change only notifies and does not alter any stored data. Filtered clusters are not stored
 * but computed on each call from the filter and the feature store. Listeners live in a transient
 * set that is created on first use.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ClusterStatusEvent;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.IClusterStatusMappingListener;
import dk.garvidor.imada.ticone.clustering.filter.ClusterFilterEvent;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilterListener;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.IFeatureStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The clusters of a result with their objects and status. Clusters split off another one are
 * listed as its children. Listeners hear of every change, also of changes of the cluster filter.
 */
public class PatternStatusMapping implements IClusterStatusMapping, IClusterFilterListener, Serializable {

	private static final long serialVersionUID = 2950591387398484512L;

	/**
	 * The LinkedHashMap order is the order getClustersToShow returns. Putting an existing cluster
	 * again replaces its objects but keeps its first position.
	 */
	protected Map<ICluster, List<ITimeSeriesObject>> clustersData = new LinkedHashMap<>();
	/**
	 * The sets may overlap: a split child is in both newClusters and splitClusters.
	 */
	protected Set<ICluster> newClusters = new HashSet<>(), deletedClusters = new HashSet<>(),
			splitClusters = new HashSet<>();
	protected Map<ICluster, List<ICluster>> children = new HashMap<>();
	protected IFeatureStore<ICluster> featureStore;
	protected IClusterFilter clusterFilter;
	/**
	 * Read and write this only through getListener, which creates the set when it is null.
	 */
	protected transient Set<IClusterStatusMappingListener> listener;

	public PatternStatusMapping(IFeatureStore<ICluster> featureStore, IClusterFilter clusterFilter) {
		this.featureStore = featureStore;
		this.clusterFilter = clusterFilter;
		// A null filter is allowed and makes isClusterFilterActive false.
		if (clusterFilter != null)
			clusterFilter.addFilterListener(this);
	}

	/**
	 * Adds the cluster, or replaces its objects and status if it is already in.
	 */
	public void addPattern(ICluster cluster, List<ITimeSeriesObject> objects, boolean isNew, boolean isDeleted) {
		this.clustersData.put(cluster, objects);
		setStatus(this.newClusters, cluster, isNew);
		setStatus(this.deletedClusters, cluster, isDeleted);
		this.fireClusterStatusMappingChanged();
	}

	/**
	 * Marks the cluster as deleted and adds the clusters of the given clustering as its new children.
	 */
	public void addSplitClusters(ICluster parent, IClusterObjectMapping splitClusters) {
		// The parent stays in clustersData, so it is still shown, marked as deleted.
		this.deletedClusters.add(parent);
		// A second split of the same parent replaces this list. The earlier children remain in
		// clustersData and in their status sets.
		this.children.put(parent, new ArrayList<>(splitClusters.clusterSet()));
		for (ICluster c : splitClusters.clusterSet()) {
			this.clustersData.put(c, splitClusters.getClusterObjects(c));
			this.newClusters.add(c);
			this.splitClusters.add(c);
		}
		this.fireClusterStatusMappingChanged();
	}

	/**
	 * With hasStatus false the cluster is removed, so for example addPattern with isNew false
	 * clears an earlier new mark.
	 */
	private static void setStatus(Set<ICluster> clusters, ICluster cluster, boolean hasStatus) {
		if (hasStatus)
			clusters.add(cluster);
		else
			clusters.remove(cluster);
	}

	@Override
	public List<ICluster> getClustersToShow() {
		// A new list on each call, so callers can change it without touching this mapping.
		return new ArrayList<>(this.clustersData.keySet());
	}

	@Override
	public List<ITimeSeriesObject> getClustersData(ICluster cluster) {
		return this.clustersData.get(cluster);
	}

	@Override
	public Set<ICluster> getNewClusters() {
		// The field itself is returned, so callers see later changes and can also change the set.
		return this.newClusters;
	}

	@Override
	public Set<ICluster> getDeletedClusters() {
		return this.deletedClusters;
	}

	@Override
	public Set<ICluster> getSplitClusters() {
		return this.splitClusters;
	}

	@Override
	public List<ICluster> getChildren(ICluster cluster) {
		return this.children.get(cluster);
	}

	@Override
	public boolean isClusterFilterActive() {
		return this.clusterFilter != null && this.clusterFilter.isActive();
	}

	@Override
	public Set<ICluster> getFilteredClusters() {
		// If the filter is inactive or null, the result is an empty new set.
		Set<ICluster> filtered = new HashSet<>();
		if (this.isClusterFilterActive())
			for (ICluster c : this.clustersData.keySet())
				if (!this.clusterFilter.checkCluster(this.featureStore, c))
					filtered.add(c);
		return filtered;
	}

	@Override
	public IFeatureStore<ICluster> getFeatureStore() {
		return this.featureStore;
	}

	@Override
	public void clusterFilterChanged(ClusterFilterEvent e) {
		this.fireClusterStatusMappingChanged();
	}

	@Override
	public void addClusterStatusMappingListener(IClusterStatusMappingListener listener) {
		this.getListener().add(listener);
	}

	@Override
	public void removeClusterStatusMappingListener(IClusterStatusMappingListener listener) {
		this.getListener().remove(listener);
	}

	private Set<IClusterStatusMappingListener> getListener() {
		// null after deserialization
		if (this.listener == null)
			this.listener = new HashSet<>();
		return this.listener;
	}

	protected void fireClusterStatusMappingChanged() {
		ClusterStatusEvent e = new ClusterStatusEvent(this);
		// Looping over a copy lets a listener add or remove listeners during notification without
		// breaking the loop.
		for (IClusterStatusMappingListener l : new ArrayList<>(this.getListener()))
			l.clusterStatusMappingChanged(e);
	}
}
