package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.List;

/**
 * A clustering method that partitions objects into a wanted number of clusters.
 */
public interface IClustering extends Serializable {

	IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException;
}
