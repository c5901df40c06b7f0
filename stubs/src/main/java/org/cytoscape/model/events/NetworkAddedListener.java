// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

/** Gets each NetworkAddedEvent once registered as a service. */
public interface NetworkAddedListener {
	void handleEvent(NetworkAddedEvent e);
}
