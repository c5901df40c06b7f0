// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.session.CySession;

/** Fired after the host rebuilt a session; gives the apps their files back. */
public final class SessionLoadedEvent extends AbstractCyEvent<Object> {
	private final CySession session;

	public SessionLoadedEvent(Object source, CySession session) {
		super(source);
		this.session = session;
	}

	public CySession getLoadedSession() {
		return session;
	}
}
