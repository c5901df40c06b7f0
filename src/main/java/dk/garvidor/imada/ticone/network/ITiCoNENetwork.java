package dk.garvidor.imada.ticone.network;

import java.util.List;

/**
 * A network of nodes and edges, whether held by the app or by the host.
 */
public interface ITiCoNENetwork<N extends ITiCoNENetworkNode, E extends TiCoNENetworkEdge> {

	List<N> getNodeList();
}
