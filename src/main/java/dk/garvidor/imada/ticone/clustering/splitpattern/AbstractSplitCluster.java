package dk.garvidor.imada.ticone.clustering.splitpattern;

import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.List;

/**
 * Splits a cluster of a clustering into new clusters of its objects: first proposes the split, then
 * applies it to the clustering.
 */
public abstract class AbstractSplitCluster implements Serializable {

	private static final long serialVersionUID = 1389167718893513669L;

	protected IClusterObjectMapping clustering;

	public AbstractSplitCluster(IClusterObjectMapping clustering) {
		this.clustering = clustering;
	}

	/**
	 * Proposes new clusters for the objects of the cluster; the clustering stays unchanged.
	 */
	public SplitClusterContainer splitCluster(ICluster cluster)
			throws SplitClusterException, TooFewObjectsClusteringException {
		try {
			return new SplitClusterContainer(cluster, this.findNewClusters(this.clustering.getClusterObjects(cluster)));
		} catch (InterruptedException e) {
			throw new SplitClusterException(e);
		}
	}

	protected abstract IClusterObjectMapping findNewClusters(List<ITimeSeriesObject> objects)
			throws SplitClusterException, TooFewObjectsClusteringException, InterruptedException;

	/**
	 * Replaces the split cluster by the new clusters in the clustering.
	 */
	public void applyNewClusters(SplitClusterContainer container) {
		this.clustering.deleteData(container.getOldCluster(), ClusterObjectMapping.DELETE_METHOD.ONLY_PATTERN);
		IClusterObjectMapping newClusters = container.getNewClusters();
		for (ICluster c : newClusters.clusterSet())
			for (ITimeSeriesObject object : newClusters.getClusterObjects(c))
				this.clustering.addMapping(object, c, newClusters.getCoefficients(c).get(object.getName()));
	}
}
