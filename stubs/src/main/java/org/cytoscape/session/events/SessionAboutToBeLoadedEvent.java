// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

import org.cytoscape.event.AbstractCyEvent;

/** Fired before the host replaces its networks and tables by a session's. */
public final class SessionAboutToBeLoadedEvent extends AbstractCyEvent<Object> {
	public SessionAboutToBeLoadedEvent(Object source) {
		super(source);
	}
}
