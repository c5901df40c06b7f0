// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

/** A node of a network; its attributes are in the network's default node table. */
public interface CyNode extends CyIdentifiable {
}
