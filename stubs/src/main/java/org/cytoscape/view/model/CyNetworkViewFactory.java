// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.standin.Model;

/** Creates network views; updateView on them runs the host's refresh. */
public class CyNetworkViewFactory {
	private final Runnable onUpdate;

	public CyNetworkViewFactory(Runnable onUpdate) {
		this.onUpdate = onUpdate;
	}

	public CyNetworkView createNetworkView(CyNetwork network) {
		return new Model.NetworkView(network, onUpdate);
	}
}
