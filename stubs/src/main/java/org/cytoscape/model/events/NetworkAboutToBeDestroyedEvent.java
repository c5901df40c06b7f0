// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model.events;

import org.cytoscape.event.AbstractCyEvent;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNetwork;

/** Fired before a network is destroyed. */
public final class NetworkAboutToBeDestroyedEvent extends AbstractCyEvent<CyNetworkManager> {
	private final CyNetwork network;

	public NetworkAboutToBeDestroyedEvent(CyNetworkManager source, CyNetwork network) {
		super(source);
		this.network = network;
	}

	public CyNetwork getNetwork() {
		return network;
	}
}
