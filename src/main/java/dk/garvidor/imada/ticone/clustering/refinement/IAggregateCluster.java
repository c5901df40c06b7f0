package dk.garvidor.imada.ticone.clustering.refinement;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.List;

/**
 * Aggregates the time series of a cluster's objects into one prototype.
 */
public interface IAggregateCluster extends Serializable {

	double[] aggregateCluster(List<ITimeSeriesObject> timeSeriesDatas);
}
