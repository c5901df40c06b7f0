package dk.garvidor.imada.ticone.network;

/**
 * A node in a TiCoNE network.
 */
public class TiCoNENetworkNodeImpl extends TiCoNENetworkNode {

	private static final long serialVersionUID = -3015879072850675348L;

	protected long suid;

	// a precalculated id that can be used to quickly identify the network-wide
	// position of this node in the network this node is part of.
	protected int networkWideId;

	// the undirected degree of this node
	protected int undirectedDegree;

	// hash code of this node
	protected int hashCode;

	// next valid SUID, initialized to zero
	protected static long nextNodeSUID = 0;

	public TiCoNENetworkNodeImpl(String name, int networkWideId) {
		super(name);
		// SUIDs come from a class-wide counter starting at zero, so each node built in this
		// process gets the next value.
		suid = nextNodeSUID++;
		this.networkWideId = networkWideId;
		// The hash is cached from the name, the only field equals compares, so equal nodes always
		// share a hash code. A null name throws here.
		this.hashCode = name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TiCoNENetworkNodeImpl))
			return false;
		final TiCoNENetworkNodeImpl node = (TiCoNENetworkNodeImpl) obj;
		// SUID, networkWideId and degree are ignored when comparing.
		return this.name.equals(node.name);
	}

	@Override
	public int hashCode() {
		return this.hashCode;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public long getSUID() {
		return this.suid;
	}

	public int getNetworkWideId() {
		return networkWideId;
	}
	
	public void setUndirectedDegree(int undirectedDegree) {
		this.undirectedDegree = undirectedDegree;
	}
	
	public int getUndirectedDegree() {
		return this.undirectedDegree;
	}
}
