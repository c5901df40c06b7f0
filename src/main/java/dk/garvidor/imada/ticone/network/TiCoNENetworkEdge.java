package dk.garvidor.imada.ticone.network;

import java.io.Serializable;

/**
 * An edge of a network between two nodes.
 */
public abstract class TiCoNENetworkEdge<N extends ITiCoNENetworkNode> implements Serializable {

	private static final long serialVersionUID = 6806123947342434771L;

	/**
	 * Which edges of a node are meant: those pointing to it, those leaving it, or both.
	 */
	public enum Type {
		INCOMING, OUTGOING, ANY
	}

	public abstract N getSource();

	public abstract N getTarget();

	public abstract boolean isDirected();

	public abstract long getSUID();
}
