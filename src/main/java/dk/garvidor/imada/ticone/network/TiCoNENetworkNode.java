package dk.garvidor.imada.ticone.network;

import java.io.Serializable;

/**
 * A node of a network, identified by its name.
 */
public abstract class TiCoNENetworkNode implements Serializable, ITiCoNENetworkNode {

	private static final long serialVersionUID = -2226880406914342542L;

	protected String name;

	public TiCoNENetworkNode(String name) {
		this.name = name;
	}

	@Override
	public abstract String getName();

	public abstract long getSUID();
}
