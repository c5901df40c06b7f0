// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import org.cytoscape.standin.Model;

/** Creates empty networks with their default tables. */
public class CyNetworkFactory {
	public CyNetwork createNetwork() {
		return new Model.Network();
	}
}
