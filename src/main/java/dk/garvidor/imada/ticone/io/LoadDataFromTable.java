package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * Loads the data from a table of the host: one row per sample of an object. The number columns
 * (but the key) are the time points; of the columns before them the last holds the object ids and
 * the one before it, if any, the sample names, e.g. "id, sample, object, time points" as the
 * generator writes its data.
 */
public class LoadDataFromTable extends LoadDataMethod {

	private static final long serialVersionUID = -4530785036447815573L;

	protected String tableName;

	public LoadDataFromTable(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public List<TimeSeriesObject> loadData() throws IOException {
		CyTable table = null;
		for (CyTable t : CyTiCoNEActivator.getAppAdapter().getCyTableManager().getAllTables(true))
			if (t.getTitle().equals(this.tableName))
				table = t;
		if (table == null)
			throw new IOException("There is no table " + this.tableName);

		List<String> idColumns = new ArrayList<>(), timePointColumns = new ArrayList<>();
		String key = table.getPrimaryKey().getName();
		for (CyColumn column : table.getColumns())
			if (!column.getName().equals(key) && Number.class.isAssignableFrom(column.getType()))
				timePointColumns.add(column.getName());
			else if (timePointColumns.isEmpty())
				idColumns.add(column.getName());
		if (timePointColumns.isEmpty())
			throw new IOException("The table " + this.tableName + " has no columns of time points");
		String objectIdColumn = idColumns.get(idColumns.size() - 1);
		String sampleColumn = idColumns.size() > 1 ? idColumns.get(idColumns.size() - 2) : null;

		// the rows of an object become its samples, in the order of the table
		Map<String, TimeSeriesObject> objects = new LinkedHashMap<>();
		for (CyRow row : table.getAllRows()) {
			Object id = row.getRaw(objectIdColumn);
			if (id == null)
				continue;
			double[] signal = new double[timePointColumns.size()];
			for (int t = 0; t < signal.length; t++) {
				Object value = row.getRaw(timePointColumns.get(t));
				signal[t] = value == null ? Double.NaN : ((Number) value).doubleValue();
			}
			String sample = sampleColumn != null ? String.valueOf(row.getRaw(sampleColumn)) : this.tableName;
			TimeSeriesObject object = objects.get(id.toString());
			if (object == null)
				objects.put(id.toString(), new TimeSeriesObject(id.toString(), sample, signal));
			else
				object.addOriginalTimeSeriesToList(signal, sample);
		}
		return new ArrayList<>(objects.values());
	}
}
