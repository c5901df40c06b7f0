// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import java.util.List;

/** One row of a table, keyed by the table's primary key. */
public interface CyRow {
	/** The value, or null when the column is missing or empty. */
	<T> T get(String columnName, Class<? extends T> type);

	<T> List<T> getList(String columnName, Class<T> listElementType);

	Object getRaw(String columnName);

	/** Sets a value of the column's type; null clears it. */
	void set(String columnName, Object value);
}
