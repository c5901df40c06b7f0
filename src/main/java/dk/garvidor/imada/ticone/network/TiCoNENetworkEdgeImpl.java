/*
 * A network edge from one node to another, with a direction flag and a numeric id drawn from a
 * class-wide counter. Equality and hashing look only at the two endpoints, not at direction or id.
 */
package dk.garvidor.imada.ticone.network;

public class TiCoNENetworkEdgeImpl extends TiCoNENetworkEdge {

	protected long suid;
	protected boolean isDirected;
	protected TiCoNENetworkNodeImpl source;
	protected TiCoNENetworkNodeImpl target;
	/**
	 * Shared by all instances. It starts at 0, and each constructor call takes the current value
	 * and then increments it.
	 */
	protected static long nextEdgeSUID;

	public TiCoNENetworkEdgeImpl(TiCoNENetworkNodeImpl source, TiCoNENetworkNodeImpl target,
			boolean isDirected) {
		this.source = source;
		this.target = target;
		this.isDirected = isDirected;
		this.suid = nextEdgeSUID++;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TiCoNENetworkEdgeImpl))
			return false;
		TiCoNENetworkEdgeImpl other = (TiCoNENetworkEdgeImpl) obj;
		return this.source.equals(other.source) && this.target.equals(other.target);
	}

	@Override
	public int hashCode() {
		// Sum of both endpoint hashes, which agrees with equals because equal edges have equal
		// endpoints.
		return this.source.hashCode() + this.target.hashCode();
	}

	@Override
	public String toString() {
		return source.name + " -> " + target.name;
	}

	@Override
	public TiCoNENetworkNode getSource() {
		return this.source;
	}

	@Override
	public TiCoNENetworkNode getTarget() {
		return this.target;
	}

	@Override
	public boolean isDirected() {
		return this.isDirected;
	}

	@Override
	public long getSUID() {
		return this.suid;
	}
}
