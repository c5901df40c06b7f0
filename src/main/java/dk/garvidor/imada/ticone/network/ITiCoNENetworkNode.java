package dk.garvidor.imada.ticone.network;

/**
 * A node of a network, known by its name.
 */
public interface ITiCoNENetworkNode {

	String getName();
}
