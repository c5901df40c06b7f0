// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyNetworkManager;

/** Fired after a network was destroyed. */
public final class NetworkDestroyedEvent extends AbstractCyEvent<CyNetworkManager> {
	public NetworkDestroyedEvent(CyNetworkManager source) {
		super(source);
	}
}
