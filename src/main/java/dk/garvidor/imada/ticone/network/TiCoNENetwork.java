/*
 * Declares what a network offers, by node name or by node and edge objects, so that code such as
 * NetworkUtil can build and query networks without the host's types; TiCoNECytoscapeNetwork
 * implements it on a host network. The type parameters tie each implementation to its own node and
 * edge classes.
 */
package dk.garvidor.imada.ticone.network;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network of named nodes and (directed or undirected) edges, with node and edge attributes.
 */
public abstract class TiCoNENetwork<N extends TiCoNENetworkNode, E extends TiCoNENetworkEdge>
		implements Serializable, ITiCoNENetwork<N, E> {

	private static final long serialVersionUID = -6339047302931385185L;

	protected Map<String, N> nodeIdToNode = new HashMap<>();

	public abstract String getName();

	public abstract void setName(String name);

	public abstract N addNode(String name);

	/**
	 * In TiCoNECytoscapeNetwork, removes the first node found by that name and returns it, or
	 * returns null when no node has that name.
	 */
	public abstract N removeNode(String name);

	public abstract boolean removeNode(N node);

	public abstract E addEdge(String sourceNodeId, String targetNodeId, boolean isDirected);

	public abstract E addEdge(N source, N target, boolean isDirected);

	public abstract int getEdgeCount();

	public abstract int getNodeCount();

	public abstract List<E> getEdgeList();

	@Override
	public abstract List<N> getNodeList();

	public abstract boolean containsEdge(N n1, N n2);

	public abstract <T> T getValue(N node, String col, Class<T> c);

	public abstract <T> T getValue(E edge, String col, Class<T> c);

	public abstract boolean hasNodeAttribute(String attribute);

	/**
	 * Callers check hasNodeAttribute first and pass the class of the value they are about to set
	 * as the column type.
	 */
	public abstract void createNodeAttribute(String attribute, Class c, boolean isImmutable);

	public abstract void setNodeAttribute(N node, String attribute, Object value);

	public abstract void setEdgeAttribute(E edge, String attribute, Object value);

	public abstract boolean hasEdgeAttribute(String attribute);

	public abstract void createEdgeAttribute(String attribute, Class c, boolean isImmutable);

	/**
	 * The type selects the incoming, outgoing or all edges of the node; getNeighborList selects
	 * neighbours the same way.
	 */
	public abstract List<E> getAdjacentEdgeList(N node, TiCoNENetworkEdge.Type type);

	public abstract List<N> getNeighborList(N node, TiCoNENetworkEdge.Type type);
}
