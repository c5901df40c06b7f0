// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

/** An edge of a network; its attributes are in the network's default edge table. */
public interface CyEdge extends CyIdentifiable {
	/** Which edges of a node are meant: OUTGOING and INCOMING are directed ones only. */
	enum Type {
		INCOMING, OUTGOING, DIRECTED, UNDIRECTED, ANY
	}

	CyNode getSource();

	CyNode getTarget();

	boolean isDirected();
}
