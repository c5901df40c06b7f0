// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

/** Gets each NetworkDestroyedEvent once registered as a service. */
public interface NetworkDestroyedListener {
	void handleEvent(NetworkDestroyedEvent e);
}
