// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.model.CyTable;

/** Fired when a table was added to the table manager. */
public final class TableAddedEvent extends AbstractCyEvent<CyTableManager> {
	private final CyTable table;

	public TableAddedEvent(CyTableManager source, CyTable table) {
		super(source);
		this.table = table;
	}

	public CyTable getTable() {
		return table;
	}
}
