/*
 * Holds a named graph as two sets of nodes and edges plus two nested adjacency maps. outgoingEdges
 * is keyed by source then target, and incomingEdges by target then source, each ending in the set
 * of edges for that pair. addEdge writes into both maps, removeNode prunes both, and the neighbour
 * and degree queries read them, so all four structures must change together. Nodes are also found
 * by name through the inherited nodeIdToNode map. Named attribute columns map each node or edge to
 * a value.
 */
package dk.garvidor.imada.ticone.network;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TiCoNENetworkImpl extends TiCoNENetwork<TiCoNENetworkNodeImpl, TiCoNENetworkEdgeImpl> {

	private static final long serialVersionUID = 5620616430189386954L;

	protected String name;
	protected Set<TiCoNENetworkNodeImpl> nodes;
	protected Set<TiCoNENetworkEdgeImpl> edges;
	/**
	 * Every edge is filed under its source regardless of its direction flag. An undirected edge is
	 * therefore reached from its target only through incomingEdges.
	 */
	protected Map<TiCoNENetworkNodeImpl, Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>> outgoingEdges;
	protected Map<TiCoNENetworkNodeImpl, Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>> incomingEdges;

	/**
	 * Attribute name to per-node value. A node without a value is simply absent from the inner
	 * map.
	 */
	protected Map<String, Map<TiCoNENetworkNodeImpl, Object>> nodeAttributes;
	protected Map<String, Map<TiCoNENetworkEdgeImpl, Object>> edgeAttributes;

	public TiCoNENetworkImpl(String name) {
		this.name = name;
		this.nodes = new HashSet<TiCoNENetworkNodeImpl>();
		this.edges = new HashSet<TiCoNENetworkEdgeImpl>();
		this.outgoingEdges = new HashMap<TiCoNENetworkNodeImpl, Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>>();
		this.incomingEdges = new HashMap<TiCoNENetworkNodeImpl, Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>>();
		this.nodeAttributes = new HashMap<String, Map<TiCoNENetworkNodeImpl, Object>>();
		this.edgeAttributes = new HashMap<String, Map<TiCoNENetworkEdgeImpl, Object>>();
	}

	@Override
	public String toString() {
		return "Network " + this.name + "\n" + this.nodes + "\n" + this.edges;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TiCoNENetworkImpl))
			return false;
		TiCoNENetworkImpl other = (TiCoNENetworkImpl) obj;
		return this.name.equals(other.name) && this.nodes.equals(other.nodes) && this.edges.equals(other.edges)
				&& Objects.equals(this.nodeAttributes, other.nodeAttributes)
				&& Objects.equals(this.edgeAttributes, other.edgeAttributes);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public TiCoNENetworkNodeImpl addNode(String name) {
		// The new node's network-wide id is the node count before adding, so nodes added in turn
		// get ids 0, 1, 2. A repeated name gets a second node, and the name lookup then points to
		// the newer one.
		TiCoNENetworkNodeImpl node = new TiCoNENetworkNodeImpl(name, this.nodes.size());
		this.nodes.add(node);
		this.nodeIdToNode.put(name, node);
		return node;
	}

	@Override
	public TiCoNENetworkNodeImpl removeNode(String name) {
		TiCoNENetworkNodeImpl node = this.nodeIdToNode.get(name);
		if (node != null) {
			this.removeNode(node);
		}
		return node;
	}

	/**
	 * Removal order: the node's own entries in both adjacency maps are removed first, collecting
	 * every edge touching it; those edges then leave the edge set and every other node's inner
	 * sets, and the node leaves every other node's inner maps, so it is no one's neighbour. Always
	 * returns true.
	 */
	@Override
	public boolean removeNode(TiCoNENetworkNodeImpl node) {
		this.nodeIdToNode.remove(node.name);
		this.nodes.remove(node);
		for (String nodeAttr : nodeAttributes.keySet()) {
			this.nodeAttributes.get(nodeAttr).remove(node);
		}
		// collect all edges adjacent to the removed node
		Set<TiCoNENetworkEdgeImpl> edges = new HashSet<TiCoNENetworkEdgeImpl>();
		// Removing the node's own key from each map yields every edge where it is target
		// (incoming) or source (outgoing). A self-loop appears in both, but the set keeps it once.
		Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>> incomingEdges = this.incomingEdges.remove(node);
		if (incomingEdges != null) {
			for (Set<TiCoNENetworkEdgeImpl> edgeSet : incomingEdges.values()) {
				edges.addAll(edgeSet);
			}
		}
		Map<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>> outgoingEdges = this.outgoingEdges.remove(node);
		if (outgoingEdges != null) {
			for (Set<TiCoNENetworkEdgeImpl> edgeSet : outgoingEdges.values()) {
				edges.addAll(edgeSet);
			}
		}
		this.edges.removeAll(edges);

		// For each remaining node, drops the removed node as a neighbour key, then strips the
		// collected edges from any leftover pair set.
		for (TiCoNENetworkNodeImpl source : this.incomingEdges.keySet()) {
			this.incomingEdges.get(source).remove(node);
			for (TiCoNENetworkNodeImpl target : this.incomingEdges.get(source).keySet()) {
				this.incomingEdges.get(source).get(target).removeAll(edges);
			}
		}
		for (TiCoNENetworkNodeImpl source : this.outgoingEdges.keySet()) {
			this.outgoingEdges.get(source).remove(node);
			for (TiCoNENetworkNodeImpl target : this.outgoingEdges.get(source).keySet()) {
				this.outgoingEdges.get(source).get(target).removeAll(edges);
			}
		}

		return true;
	}

	@Override
	public TiCoNENetworkEdgeImpl addEdge(String sourceNodeId, String targetNodeId, boolean isDirected) {
		return this.addEdge(this.nodeIdToNode.get(sourceNodeId), this.nodeIdToNode.get(targetNodeId), isDirected);
	}

	@Override
	public TiCoNENetworkEdgeImpl addEdge(TiCoNENetworkNodeImpl source, TiCoNENetworkNodeImpl target,
			boolean isDirected) {
		TiCoNENetworkEdgeImpl edge = new TiCoNENetworkEdgeImpl(source, target, isDirected);
		// Because edges compare by endpoints only, a second edge with the same source and target
		// leaves the edge set and the pair set holding the first one. The new object is still
		// returned.
		this.edges.add(edge);
		// Inner maps and sets are created on first use for each source and each source-target
		// pair. The same edge is then mirrored into incomingEdges.
		if (!this.outgoingEdges.containsKey(source))
			this.outgoingEdges.put(source, new HashMap<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>());
		if (!this.outgoingEdges.get(source).containsKey(target))
			this.outgoingEdges.get(source).put(target, new HashSet<TiCoNENetworkEdgeImpl>());
		this.outgoingEdges.get(source).get(target).add(edge);
		if (!this.incomingEdges.containsKey(target))
			this.incomingEdges.put(target, new HashMap<TiCoNENetworkNodeImpl, Set<TiCoNENetworkEdgeImpl>>());
		if (!this.incomingEdges.get(target).containsKey(source))
			this.incomingEdges.get(target).put(source, new HashSet<TiCoNENetworkEdgeImpl>());
		this.incomingEdges.get(target).get(source).add(edge);
		return edge;
	}

	@Override
	public int getEdgeCount() {
		return this.edges.size();
	}

	@Override
	public int getNodeCount() {
		return this.nodes.size();
	}

	@Override
	public List<TiCoNENetworkEdgeImpl> getEdgeList() {
		return new ArrayList<>(edges);
	}

	@Override
	public List<TiCoNENetworkNodeImpl> getNodeList() {
		return new ArrayList<>(nodes);
	}

	@Override
	public boolean containsEdge(TiCoNENetworkNodeImpl n1, TiCoNENetworkNodeImpl n2) {
		// Checks only the direction n1 to n2 as stored in outgoingEdges, whatever the edge's
		// direction flag. A pair entry with an empty set counts as no edge.
		return this.outgoingEdges.containsKey(n1) && this.outgoingEdges.get(n1).containsKey(n2)
				&& !this.outgoingEdges.get(n1).get(n2).isEmpty();
	}

	@Override
	public <T> T getValue(TiCoNENetworkNodeImpl node, String col, Class<T> c) {
		// The column must exist, or the outer lookup yields null and this throws
		// NullPointerException. A node without a value gives null, and a value of another type
		// makes cast throw ClassCastException.
		return c.cast(this.nodeAttributes.get(col).get(node));
	}

	@Override
	public <T> T getValue(TiCoNENetworkEdgeImpl e, String col, Class<T> c) {
		return c.cast(this.edgeAttributes.get(col).get(e));
	}

	@Override
	public boolean hasNodeAttribute(String attribute) {
		return this.nodeAttributes.containsKey(attribute);
	}

	@Override
	public void createNodeAttribute(String attribute, Class c, boolean isImmutable) {
		// The class and immutability arguments are not stored. Creating an existing column again
		// keeps its values.
		if (!this.nodeAttributes.containsKey(attribute))
			this.nodeAttributes.put(attribute, new HashMap<TiCoNENetworkNodeImpl, Object>());
	}

	@Override
	public void setNodeAttribute(TiCoNENetworkNodeImpl node, String attribute, Object value) {
		// Requires createNodeAttribute for this name first; setEdgeAttribute likewise needs
		// createEdgeAttribute.
		this.nodeAttributes.get(attribute).put(node, value);
	}

	@Override
	public void setEdgeAttribute(TiCoNENetworkEdgeImpl edge, String attribute, Object value) {
		this.edgeAttributes.get(attribute).put(edge, value);
	}

	@Override
	public boolean hasEdgeAttribute(String attribute) {
		return this.edgeAttributes.containsKey(attribute);
	}

	@Override
	public void createEdgeAttribute(String attribute, Class c, boolean isImmutable) {
		if (!this.edgeAttributes.containsKey(attribute))
			this.edgeAttributes.put(attribute, new HashMap<TiCoNENetworkEdgeImpl, Object>());
	}

	@Override
	public List<TiCoNENetworkEdgeImpl> getAdjacentEdgeList(TiCoNENetworkNodeImpl node, TiCoNENetworkEdge.Type type) {
		List<TiCoNENetworkEdgeImpl> neighbors = new ArrayList<TiCoNENetworkEdgeImpl>();

		// ANY collects incoming then outgoing edges, so a self-loop is listed twice, once from
		// each map.
		if ((type.equals(TiCoNENetworkEdge.Type.INCOMING) || type.equals(TiCoNENetworkEdge.Type.ANY))
				&& this.incomingEdges.containsKey(node))
			for (TiCoNENetworkNodeImpl neighbor : this.incomingEdges.get(node).keySet()) {
				neighbors.addAll(this.incomingEdges.get(node).get(neighbor));
			}
		if ((type.equals(TiCoNENetworkEdge.Type.OUTGOING) || type.equals(TiCoNENetworkEdge.Type.ANY))
				&& this.outgoingEdges.containsKey(node))
			for (TiCoNENetworkNodeImpl neighbor : this.outgoingEdges.get(node).keySet()) {
				neighbors.addAll(this.outgoingEdges.get(node).get(neighbor));
			}

		return neighbors;
	}

	@Override
	public List<TiCoNENetworkNodeImpl> getNeighborList(TiCoNENetworkNodeImpl node, TiCoNENetworkEdge.Type type) {
		List<TiCoNENetworkNodeImpl> neighbors = new ArrayList<TiCoNENetworkNodeImpl>();

		// Neighbours are not de-duplicated: with edges a to b and b to a, asking for ANY at a
		// gives [b, b].
		if ((type.equals(TiCoNENetworkEdge.Type.INCOMING) || type.equals(TiCoNENetworkEdge.Type.ANY))
				&& this.incomingEdges.containsKey(node))
			neighbors.addAll(this.incomingEdges.get(node).keySet());

		if ((type.equals(TiCoNENetworkEdge.Type.OUTGOING) || type.equals(TiCoNENetworkEdge.Type.ANY))
				&& this.outgoingEdges.containsKey(node))
			neighbors.addAll(this.outgoingEdges.get(node).keySet());

		return neighbors;
	}

	/**
	 * Reads a tab-separated edge list, one edge per line from the first to the second column;
	 * further columns are ignored.
	 */
	public static TiCoNENetworkImpl parseFromFile(String name, boolean isDirected, File file) throws IOException {
		TiCoNENetworkImpl network = new TiCoNENetworkImpl(name);
		for (String line : Files.readAllLines(file.toPath())) {
			String[] parts = line.split("\t");
			if (parts.length < 2)
				continue;
			// Checking the name map first keeps one node per name, since addNode would create
			// another. The lines "a\tb" then "b\tc" give nodes a, b, c and edges a to b and b to
			// c.
			for (int i = 0; i < 2; i++)
				if (!network.nodeIdToNode.containsKey(parts[i]))
					network.addNode(parts[i]);
			network.addEdge(parts[0], parts[1], isDirected);
		}
		return network;
	}

	/**
	 * Stores at each node the number of distinct edges it takes part in, whatever their direction.
	 */
	public void initNodeDegreesUndirected() {
		for (TiCoNENetworkNodeImpl node : this.nodes)
			node.setUndirectedDegree(new HashSet<>(this.getAdjacentEdgeList(node, TiCoNENetworkEdge.Type.ANY)).size());
	}

	/**
	 * The undirected degrees, indexed by the nodes' network-wide ids.
	 */
	public int[] getNodeDegreesUndirected() {
		// Reads degrees stored by initNodeDegreesUndirected, so that must run after the edges
		// change. Each id must lie between 0 and the node count minus one to fit the array.
		int[] degrees = new int[this.nodes.size()];
		for (TiCoNENetworkNodeImpl node : this.nodes)
			degrees[node.getNetworkWideId()] = node.getUndirectedDegree();
		return degrees;
	}
}
