// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model.events;

/** Gets each NetworkViewAddedEvent once registered as a service. */
public interface NetworkViewAddedListener {
	void handleEvent(NetworkViewAddedEvent e);
}
