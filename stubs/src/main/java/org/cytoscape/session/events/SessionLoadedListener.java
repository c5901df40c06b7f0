// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

/** Gets each SessionLoadedEvent once registered as a service. */
public interface SessionLoadedListener {
	void handleEvent(SessionLoadedEvent e);
}
