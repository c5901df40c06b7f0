package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * How the time series data of a clustering is loaded.
 */
public abstract class LoadDataMethod implements Serializable {

	private static final long serialVersionUID = -1690447470618937009L;

	/**
	 * @return one object per object id, with its replicates as samples
	 */
	public abstract List<? extends ITimeSeriesObject> loadData() throws IOException;
}
