// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.property;

/** The node shapes the host draws. */
public final class NodeShapeVisualProperty {
	public static final String ELLIPSE = "ELLIPSE";
	public static final String RECTANGLE = "RECTANGLE";

	private NodeShapeVisualProperty() {
	}
}
