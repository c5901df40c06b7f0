// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.CyNetworkView;

/** Fired when a network view was added to the view manager. */
public final class NetworkViewAddedEvent extends AbstractCyEvent<CyNetworkViewManager> {
	private final CyNetworkView networkView;

	public NetworkViewAddedEvent(CyNetworkViewManager source, CyNetworkView networkView) {
		super(source);
		this.networkView = networkView;
	}

	public CyNetworkView getNetworkView() {
		return networkView;
	}
}
