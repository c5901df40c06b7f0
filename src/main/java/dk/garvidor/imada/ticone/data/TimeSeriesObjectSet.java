/*
 * An ArrayList of time series objects that can be used as an ITimeSeriesObjectSet; the collection
 * constructor copies the given objects in their iteration order.
 */
package dk.garvidor.imada.ticone.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of time series objects.
 */
public class TimeSeriesObjectSet extends ArrayList<ITimeSeriesObject> implements ITimeSeriesObjectSet {

	private static final long serialVersionUID = -3304874317264624531L;

	public TimeSeriesObjectSet() {
		super();
	}

	public TimeSeriesObjectSet(Collection<? extends ITimeSeriesObject> objects) {
		super(objects);
	}
}
