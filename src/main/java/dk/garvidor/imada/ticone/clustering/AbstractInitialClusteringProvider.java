/*
 * Abstract source of the clustering that the first iteration starts from; each subclass reports
 * its cluster count and builds the clustering from the given objects.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.List;

/**
 * Provides the clustering that the first iteration starts from.
 */
public abstract class AbstractInitialClusteringProvider implements Serializable {

	private static final long serialVersionUID = 8045151283735036113L;

	/**
	 * Must be at least 1, otherwise the clustering constructor leaves itself uninitialized.
	 */
	public abstract int getInitialNumberOfClusters();

	public abstract IClusterObjectMapping getInitialClustering(List<ITimeSeriesObject> timeSeriesDatas)
			throws TooFewObjectsClusteringException, InterruptedException;
}
