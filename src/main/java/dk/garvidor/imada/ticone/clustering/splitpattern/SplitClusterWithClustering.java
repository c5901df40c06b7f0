/*
 * Splits a cluster by running a clustering method on its objects alone and taking the resulting
 * mapping as the proposal.
 */
package dk.garvidor.imada.ticone.clustering.splitpattern;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.IClustering;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;

/**
 * Splits a cluster with a new clustering of its objects into a number of clusters.
 */
public class SplitClusterWithClustering extends AbstractSplitCluster {

	private static final long serialVersionUID = -4573036513802391525L;

	protected IClustering clusteringMethod;
	protected int numberOfClusters;

	public SplitClusterWithClustering(IClusterObjectMapping clustering, IClustering clusteringMethod,
			int numberOfClusters) {
		super(clustering);
		this.clusteringMethod = clusteringMethod;
		this.numberOfClusters = numberOfClusters;
	}

	@Override
	protected IClusterObjectMapping findNewClusters(List<ITimeSeriesObject> objects)
			throws TooFewObjectsClusteringException, InterruptedException {
		// The method's mapping is passed on as is; an interruption propagates and splitCluster
		// wraps it in SplitClusterException, while too few objects reach the caller unchanged.
		return this.clusteringMethod.findClusters(objects, this.numberOfClusters);
	}
}
