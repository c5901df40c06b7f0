/*
 * Relays Cytoscape table-added and table-about-to-be-deleted events to the listeners registered
 * here. Each event kind has its own list, and listeners are called in registration order. The
 * lists are plain ArrayLists: a listener added twice is called twice, and remove drops only the
 * first match.
 */
package dk.garvidor.imada.ticone.util;

import java.util.ArrayList;
import java.util.List;

import org.cytoscape.model.events.TableAboutToBeDeletedEvent;
import org.cytoscape.model.events.TableAboutToBeDeletedListener;
import org.cytoscape.model.events.TableAddedEvent;
import org.cytoscape.model.events.TableAddedListener;

public class TableCreatedOrDeletedHandler
		implements TableAboutToBeDeletedListener, TableAddedListener {

	/**
	 * Neither list is synchronized.
	 */
	protected List<TableAddedListener> tableAddedListener;
	protected List<TableAboutToBeDeletedListener> tableAboutToBeDeletedListener;
	
	public TableCreatedOrDeletedHandler() {
		this.tableAddedListener = new ArrayList<TableAddedListener>();
		this.tableAboutToBeDeletedListener = new ArrayList<TableAboutToBeDeletedListener>();
	}

	public void addTableAddedListener(TableAddedListener listener) {
		this.tableAddedListener.add(listener);
	}

	public void removeTableAddedListener(TableAddedListener listener) {
		this.tableAddedListener.remove(listener);
	}
	
	public void addTableAboutToBeDeletedListener(TableAboutToBeDeletedListener listener) {
		this.tableAboutToBeDeletedListener.add(listener);
	}

	public void removeTableAboutToBeDeletedListener(TableAboutToBeDeletedListener listener) {
		this.tableAboutToBeDeletedListener.remove(listener);
	}
	
	/**
	 * Passes the same event object to each listener. An exception from one listener skips the
	 * listeners after it.
	 */
	@Override
	public void handleEvent(TableAboutToBeDeletedEvent tableDeletedEvent) {
		for (TableAboutToBeDeletedListener listener : this.tableAboutToBeDeletedListener)
			listener.handleEvent(tableDeletedEvent);
	}

	/**
	 * Same forwarding, for the table-added event.
	 */
	@Override
	public void handleEvent(TableAddedEvent tableAddedEvent) {
		for (TableAddedListener listener : this.tableAddedListener)
			listener.handleEvent(tableAddedEvent);
	}
}
