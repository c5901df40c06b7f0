package dk.garvidor.imada.ticone.data;

import java.util.List;

/**
 * A list of time series objects.
 */
public interface ITimeSeriesObjectSet extends List<ITimeSeriesObject> {
}
