/*
 * Wraps one host edge together with wrappers of its two end nodes; direction and SUID come from
 * the host edge, and equality and hash use only the host edge, so two wrappers of the same edge
 * are equal whatever node wrappers they hold.
 */
package dk.garvidor.imada.ticone.network;

import org.cytoscape.model.CyEdge;

/**
 * An edge of a host network; equal to every wrapper of the same host edge.
 */
public class TiCoNECytoscapeNetworkEdge extends TiCoNENetworkEdge<TiCoNECytoscapeNetworkNode> {

	private static final long serialVersionUID = -4216307335407713474L;

	protected CyEdge cyEdge;
	/**
	 * The ends are given by the creator; TiCoNECytoscapeNetwork builds them from the host edge's
	 * source and target.
	 */
	protected TiCoNECytoscapeNetworkNode source, target;

	public TiCoNECytoscapeNetworkEdge(CyEdge cyEdge, TiCoNECytoscapeNetworkNode source,
			TiCoNECytoscapeNetworkNode target) {
		this.cyEdge = cyEdge;
		this.source = source;
		this.target = target;
	}

	public CyEdge getCyEdge() {
		return this.cyEdge;
	}

	@Override
	public TiCoNECytoscapeNetworkNode getSource() {
		return this.source;
	}

	@Override
	public TiCoNECytoscapeNetworkNode getTarget() {
		return this.target;
	}

	@Override
	public boolean isDirected() {
		return this.cyEdge.isDirected();
	}

	@Override
	public long getSUID() {
		return this.cyEdge.getSUID();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TiCoNECytoscapeNetworkEdge && ((TiCoNECytoscapeNetworkEdge) obj).cyEdge.equals(this.cyEdge);
	}

	@Override
	public int hashCode() {
		return this.cyEdge.hashCode();
	}

	@Override
	public String toString() {
		// Uses the node wrappers' names, e.g. "A -> B", for undirected edges as well.
		return this.source + " -> " + this.target;
	}
}
