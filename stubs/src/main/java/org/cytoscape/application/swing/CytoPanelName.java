// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.application.swing;

/** The places of the host window that hold app panels. */
public enum CytoPanelName {
	WEST, EAST, SOUTH
}
