// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.view.model.CyNetworkViewManager;

/** Fired after a network view was destroyed. */
public final class NetworkViewDestroyedEvent extends AbstractCyEvent<CyNetworkViewManager> {
	public NetworkViewDestroyedEvent(CyNetworkViewManager source) {
		super(source);
	}
}
