package dk.garvidor.imada.ticone.network;

import org.cytoscape.model.CyNode;

/**
 * A node of a host network, named as in the network's node table; equal to every wrapper of the
 * same host node.
 */
public class TiCoNECytoscapeNetworkNode extends TiCoNENetworkNode {

	private static final long serialVersionUID = 2150936405167513718L;

	protected CyNode cyNode;

	public TiCoNECytoscapeNetworkNode(CyNode cyNode, String name) {
		super(name);
		this.cyNode = cyNode;
	}

	public CyNode getCyNode() {
		return this.cyNode;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public long getSUID() {
		return this.cyNode.getSUID();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TiCoNECytoscapeNetworkNode && ((TiCoNECytoscapeNetworkNode) obj).cyNode.equals(this.cyNode);
	}

	@Override
	public int hashCode() {
		return this.cyNode.hashCode();
	}

	@Override
	public String toString() {
		return this.name;
	}
}
