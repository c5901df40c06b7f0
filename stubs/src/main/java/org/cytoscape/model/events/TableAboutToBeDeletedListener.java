// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

/** Gets each TableAboutToBeDeletedEvent once registered as a service. */
public interface TableAboutToBeDeletedListener {
	void handleEvent(TableAboutToBeDeletedEvent e);
}
