/*
 * Creates a new host network through the given CyNetworkFactory, wraps it and sets its name; the
 * network is not registered with the host here.
 */
package dk.garvidor.imada.ticone.network;

import org.cytoscape.model.CyNetworkFactory;

/**
 * Creates empty named networks in the host's model.
 */
public class TiCoNECytoscapeNetworkFactory {

	protected CyNetworkFactory cyNetworkFactory;

	public TiCoNECytoscapeNetworkFactory(CyNetworkFactory cyNetworkFactory) {
		this.cyNetworkFactory = cyNetworkFactory;
	}

	public TiCoNECytoscapeNetwork getInstance(String name) {
		TiCoNECytoscapeNetwork network = new TiCoNECytoscapeNetwork(this.cyNetworkFactory.createNetwork());
		network.setName(name);
		return network;
	}
}
