// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;

/** Keeps the current network and network view. */
public class CyApplicationManager {
	private final CyNetworkViewManager viewManager;
	private final Runnable onChange;
	private CyNetwork network;
	private CyNetworkView view;

	public CyApplicationManager(CyNetworkViewManager viewManager, Runnable onChange) {
		this.viewManager = viewManager;
		this.onChange = onChange;
	}

	public CyNetwork getCurrentNetwork() {
		return network;
	}

	/** Also makes a view of that network current, or none if it has no view. */
	public void setCurrentNetwork(CyNetwork network) {
		this.network = network;
		if (view == null || view.getModel() != network) {
			view = null;
			if (network != null)
				for (CyNetworkView v : viewManager.getNetworkViews(network)) {
					view = v;
					break;
				}
		}
		onChange.run();
	}

	public CyNetworkView getCurrentNetworkView() {
		return view;
	}

	public void setCurrentNetworkView(CyNetworkView view) {
		this.view = view;
		if (view != null)
			this.network = view.getModel();
		onChange.run();
	}
}
