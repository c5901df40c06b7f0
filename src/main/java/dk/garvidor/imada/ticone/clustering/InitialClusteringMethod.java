/*
 * Provides the initial clustering by handing the objects, together with a number of clusters fixed
 * at construction, to a given clustering method. The number reported as initial is that fixed
 * number, not one read from the result.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;

/**
 * The initial clustering is found by a clustering method with a given number of clusters.
 */
public class InitialClusteringMethod extends AbstractInitialClusteringProvider {

	private static final long serialVersionUID = -1402683290390935329L;

	protected IClustering clusteringMethod;
	protected int numberOfClusters;

	public InitialClusteringMethod(IClustering clusteringMethod, int numberOfClusters) {
		this.clusteringMethod = clusteringMethod;
		this.numberOfClusters = numberOfClusters;
	}

	@Override
	public int getInitialNumberOfClusters() {
		return this.numberOfClusters;
	}

	@Override
	public IClusterObjectMapping getInitialClustering(List<ITimeSeriesObject> timeSeriesDatas)
			throws TooFewObjectsClusteringException, InterruptedException {
		// TooFewObjectsClusteringException and InterruptedException from the method pass straight
		// to the caller.
		return this.clusteringMethod.findClusters(timeSeriesDatas, this.numberOfClusters);
	}
}
