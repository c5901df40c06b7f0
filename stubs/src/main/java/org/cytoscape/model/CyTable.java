// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

/** A table of typed columns and rows keyed by its primary key column. */
public interface CyTable extends CyIdentifiable {
	String getTitle();

	boolean isPublic();

	CyColumn getPrimaryKey();

	CyColumn getColumn(String columnName);

	Collection<CyColumn> getColumns();

	void createColumn(String columnName, Class<?> type, boolean isImmutable);

	void createListColumn(String columnName, Class<?> listElementType, boolean isImmutable);

	/** The row of this key; it is created when the key is new. */
	CyRow getRow(Object primaryKey);

	List<CyRow> getAllRows();

	Collection<CyRow> getMatchingRows(String columnName, Object value);
}
