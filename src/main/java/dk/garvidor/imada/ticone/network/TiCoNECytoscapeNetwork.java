/*
 * Adapts a host CyNetwork to the TiCoNENetwork operations: every call reads or changes the wrapped
 * network directly and wraps the host nodes and edges it returns in new node and edge objects,
 * naming nodes from the NAME column. Node and edge attributes are columns of the default node and
 * edge tables. On serialization only the network's name is written; when reading, the network of
 * that name among the host's current networks becomes the wrapped one.
 */
package dk.garvidor.imada.ticone.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;

/**
 * A host network seen as a TiCoNE network: nodes are named by the "name" column of the node table,
 * node and edge attributes are columns of the node and edge tables. Every call reads the host
 * network as it is now.
 */
public class TiCoNECytoscapeNetwork extends TiCoNENetwork<TiCoNECytoscapeNetworkNode, TiCoNECytoscapeNetworkEdge> {

	private static final long serialVersionUID = 7530874402637735040L;

	// the host's network is not saved with a session: its name is, and a loaded session's network of
	// that name takes its place
	protected transient CyNetwork cyNetwork;

	/**
	 * Filled only by writeObject from the current name, and used by readObject to find the network
	 * again.
	 */
	private String cyNetworkName;

	public TiCoNECytoscapeNetwork(CyNetwork cyNetwork) {
		this.cyNetwork = cyNetwork;
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// Taken just before writing, because the transient network itself is not written.
		this.cyNetworkName = this.getName();
		out.defaultWriteObject();
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Every host network is scanned; if several share the name the last match is kept, and
		// with no match cyNetwork stays null.
		for (CyNetwork n : dk.garvidor.imada.ticone.CyTiCoNEActivator.getAppAdapter().getCyNetworkManager()
				.getNetworkSet())
			if (this.cyNetworkName.equals(n.getRow(n).get(CyNetwork.NAME, String.class)))
				this.cyNetwork = n;
	}

	public CyNetwork getCyNetwork() {
		return this.cyNetwork;
	}

	protected TiCoNECytoscapeNetworkNode node(CyNode n) {
		// A new wrapper on every call; wrappers compare equal by their host node, so they can
		// serve as map keys across calls, as NetworkUtil does.
		return new TiCoNECytoscapeNetworkNode(n, this.cyNetwork.getRow(n).get(CyNetwork.NAME, String.class));
	}

	protected TiCoNECytoscapeNetworkEdge edge(CyEdge e) {
		return new TiCoNECytoscapeNetworkEdge(e, this.node(e.getSource()), this.node(e.getTarget()));
	}

	/**
	 * @return the first node of that name, or null
	 */
	public TiCoNECytoscapeNetworkNode getNode(String name) {
		// Rows are searched in the default node table, so a row whose SUID has no node in this
		// network is skipped.
		for (CyRow row : this.cyNetwork.getDefaultNodeTable().getMatchingRows(CyNetwork.NAME, name)) {
			CyNode n = this.cyNetwork.getNode(row.get(CyIdentifiable.SUID, Long.class));
			if (n != null)
				return this.node(n);
		}
		return null;
	}

	/**
	 * The edges between n1 and n2: OUTGOING those from n1 to n2, SELF those from a node to itself,
	 * ANY those in either direction.
	 */
	public Set<TiCoNECytoscapeNetworkEdge> getEdges(TiCoNECytoscapeNetworkNode n1, TiCoNECytoscapeNetworkNode n2,
			TiCoNEEdgeType type) {
		Set<TiCoNECytoscapeNetworkEdge> edges = new LinkedHashSet<>();
		// Takes every edge joining the two nodes in either direction and filters by type; SELF
		// keeps only loops, which appear only when n1 and n2 are the same node.
		for (CyEdge e : this.cyNetwork.getConnectingEdgeList(n1.getCyNode(), n2.getCyNode(), CyEdge.Type.ANY)) {
			if (type == TiCoNEEdgeType.ANY
					|| (type == TiCoNEEdgeType.OUTGOING && e.getSource().equals(n1.getCyNode())
							&& e.getTarget().equals(n2.getCyNode()))
					|| (type == TiCoNEEdgeType.SELF && e.getSource().equals(e.getTarget())))
				edges.add(this.edge(e));
		}
		return edges;
	}

	@Override
	public String getName() {
		// The network's own row holds its name, so a rename through setName shows up here at once.
		return this.cyNetwork.getRow(this.cyNetwork).get(CyNetwork.NAME, String.class);
	}

	@Override
	public void setName(String name) {
		this.cyNetwork.getRow(this.cyNetwork).set(CyNetwork.NAME, name);
	}

	@Override
	public TiCoNECytoscapeNetworkNode addNode(String name) {
		CyNode n = this.cyNetwork.addNode();
		// The name is set after the node exists; only then can getNode find it.
		this.cyNetwork.getRow(n).set(CyNetwork.NAME, name);
		return this.node(n);
	}

	@Override
	public TiCoNECytoscapeNetworkNode removeNode(String name) {
		TiCoNECytoscapeNetworkNode node = this.getNode(name);
		if (node != null)
			this.removeNode(node);
		return node;
	}

	@Override
	public boolean removeNode(TiCoNECytoscapeNetworkNode node) {
		return this.cyNetwork.removeNodes(Collections.singleton(node.getCyNode()));
	}

	@Override
	public TiCoNECytoscapeNetworkEdge addEdge(String sourceNodeId, String targetNodeId, boolean isDirected) {
		// Each name is resolved by getNode to the first node with that name.
		return this.addEdge(this.getNode(sourceNodeId), this.getNode(targetNodeId), isDirected);
	}

	@Override
	public TiCoNECytoscapeNetworkEdge addEdge(TiCoNECytoscapeNetworkNode source, TiCoNECytoscapeNetworkNode target,
			boolean isDirected) {
		// Adds a new host edge even if one already joins the two nodes.
		return this.edge(this.cyNetwork.addEdge(source.getCyNode(), target.getCyNode(), isDirected));
	}

	@Override
	public int getEdgeCount() {
		return this.cyNetwork.getEdgeCount();
	}

	@Override
	public int getNodeCount() {
		return this.cyNetwork.getNodeCount();
	}

	@Override
	public List<TiCoNECytoscapeNetworkEdge> getEdgeList() {
		List<TiCoNECytoscapeNetworkEdge> edges = new ArrayList<>();
		// Wrappers are rebuilt from the host on every call, so the list shows the network as it is
		// now, and changing the list does not change the host.
		for (CyEdge e : this.cyNetwork.getEdgeList())
			edges.add(this.edge(e));
		return edges;
	}

	@Override
	public List<TiCoNECytoscapeNetworkNode> getNodeList() {
		List<TiCoNECytoscapeNetworkNode> nodes = new ArrayList<>();
		for (CyNode n : this.cyNetwork.getNodeList())
			nodes.add(this.node(n));
		return nodes;
	}

	@Override
	public boolean containsEdge(TiCoNECytoscapeNetworkNode n1, TiCoNECytoscapeNetworkNode n2) {
		return this.cyNetwork.containsEdge(n1.getCyNode(), n2.getCyNode());
	}

	@Override
	public <T> T getValue(TiCoNECytoscapeNetworkNode node, String col, Class<T> c) {
		// Reads column col of the node's row as type c.
		return this.cyNetwork.getRow(node.getCyNode()).get(col, c);
	}

	@Override
	public <T> T getValue(TiCoNECytoscapeNetworkEdge edge, String col, Class<T> c) {
		return this.cyNetwork.getRow(edge.getCyEdge()).get(col, c);
	}

	@Override
	public boolean hasNodeAttribute(String attribute) {
		return this.cyNetwork.getDefaultNodeTable().getColumn(attribute) != null;
	}

	@Override
	public void createNodeAttribute(String attribute, Class c, boolean isImmutable) {
		// Creates a column in the default node table; callers such as NetworkUtil check
		// hasNodeAttribute first and pass the class of the value to be set.
		this.cyNetwork.getDefaultNodeTable().createColumn(attribute, c, isImmutable);
	}

	@Override
	public void setNodeAttribute(TiCoNECytoscapeNetworkNode node, String attribute, Object value) {
		this.cyNetwork.getRow(node.getCyNode()).set(attribute, value);
	}

	@Override
	public void setEdgeAttribute(TiCoNECytoscapeNetworkEdge edge, String attribute, Object value) {
		this.cyNetwork.getRow(edge.getCyEdge()).set(attribute, value);
	}

	@Override
	public boolean hasEdgeAttribute(String attribute) {
		return this.cyNetwork.getDefaultEdgeTable().getColumn(attribute) != null;
	}

	@Override
	public void createEdgeAttribute(String attribute, Class c, boolean isImmutable) {
		this.cyNetwork.getDefaultEdgeTable().createColumn(attribute, c, isImmutable);
	}

	@Override
	public List<TiCoNECytoscapeNetworkEdge> getAdjacentEdgeList(TiCoNECytoscapeNetworkNode node,
			TiCoNENetworkEdge.Type type) {
		List<TiCoNECytoscapeNetworkEdge> edges = new ArrayList<>();
		// The edge type is mapped to the host's type by its constant name, so INCOMING, OUTGOING
		// and ANY must keep names that exist in CyEdge.Type.
		for (CyEdge e : this.cyNetwork.getAdjacentEdgeList(node.getCyNode(), CyEdge.Type.valueOf(type.name())))
			edges.add(this.edge(e));
		return edges;
	}

	@Override
	public List<TiCoNECytoscapeNetworkNode> getNeighborList(TiCoNECytoscapeNetworkNode node,
			TiCoNENetworkEdge.Type type) {
		List<TiCoNECytoscapeNetworkNode> nodes = new ArrayList<>();
		for (CyNode n : this.cyNetwork.getNeighborList(node.getCyNode(), CyEdge.Type.valueOf(type.name())))
			nodes.add(this.node(n));
		return nodes;
	}

	@Override
	public String toString() {
		// Reads the name from the host each time, so it follows renames.
		return this.getName();
	}
}
