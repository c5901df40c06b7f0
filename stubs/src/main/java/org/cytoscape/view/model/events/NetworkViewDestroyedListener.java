// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model.events;

/** Gets each NetworkViewDestroyedEvent once registered as a service. */
public interface NetworkViewDestroyedListener {
	void handleEvent(NetworkViewDestroyedEvent e);
}
