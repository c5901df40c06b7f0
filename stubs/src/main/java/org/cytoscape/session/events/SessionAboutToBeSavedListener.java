// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

/** Gets each SessionAboutToBeSavedEvent once registered as a service. */
public interface SessionAboutToBeSavedListener {
	void handleEvent(SessionAboutToBeSavedEvent e);
}
