// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

/** Gets each SessionAboutToBeLoadedEvent once registered as a service. */
public interface SessionAboutToBeLoadedListener {
	void handleEvent(SessionAboutToBeLoadedEvent e);
}
