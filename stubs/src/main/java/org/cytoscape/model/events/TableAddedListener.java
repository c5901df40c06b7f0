// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

/** Gets each TableAddedEvent once registered as a service. */
public interface TableAddedListener {
	void handleEvent(TableAddedEvent e);
}
