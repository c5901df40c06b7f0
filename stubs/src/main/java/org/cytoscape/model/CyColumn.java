// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

/** A typed column of a table; list columns have a list element type. */
public interface CyColumn {
	String getName();

	Class<?> getType();

	Class<?> getListElementType();
}
