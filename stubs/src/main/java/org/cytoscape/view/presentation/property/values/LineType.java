// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.property.values;

/** A line style of borders and edges. */
public final class LineType {
	private final String name;

	public LineType(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
