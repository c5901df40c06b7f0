// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.model.CyTable;

/** Fired before a table is deleted from the table manager. */
public final class TableAboutToBeDeletedEvent extends AbstractCyEvent<CyTableManager> {
	private final CyTable table;

	public TableAboutToBeDeletedEvent(CyTableManager source, CyTable table) {
		super(source);
		this.table = table;
	}

	public CyTable getTable() {
		return table;
	}
}
