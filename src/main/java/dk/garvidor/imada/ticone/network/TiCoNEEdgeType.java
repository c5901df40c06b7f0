package dk.garvidor.imada.ticone.network;

/**
 * Which edges between two nodes are meant: those leaving the first node for the second, the
 * self-loops of a node, or the edges in either direction.
 */
public enum TiCoNEEdgeType {
	OUTGOING, SELF, ANY
}
