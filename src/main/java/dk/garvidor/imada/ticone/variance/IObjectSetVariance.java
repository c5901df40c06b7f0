package dk.garvidor.imada.ticone.variance;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * A variance measure of the time series of one object, over its samples.
 */
public interface IObjectSetVariance {

	double calculateObjectSetVariance(ITimeSeriesObject timeSeriesData);
}
