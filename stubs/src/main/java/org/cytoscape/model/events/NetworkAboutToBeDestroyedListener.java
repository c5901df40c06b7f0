// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

/** Gets each NetworkAboutToBeDestroyedEvent once registered as a service. */
public interface NetworkAboutToBeDestroyedListener {
	void handleEvent(NetworkAboutToBeDestroyedEvent e);
}
