// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

/** Anything with a session-unique id (SUID): networks, nodes, edges, tables. */
public interface CyIdentifiable {
	String SUID = "SUID";

	Long getSUID();
}
