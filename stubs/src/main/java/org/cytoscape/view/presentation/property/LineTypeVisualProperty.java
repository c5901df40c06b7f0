// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.presentation.property.values.LineType;

/** The line types the host draws. */
public final class LineTypeVisualProperty {
	public static final LineType SOLID = new LineType("Solid");
	public static final LineType EQUAL_DASH = new LineType("Equal Dash");

	private LineTypeVisualProperty() {
	}

	static LineType parse(String name) {
		for (LineType t : new LineType[] { SOLID, EQUAL_DASH })
			if (t.getDisplayName().equalsIgnoreCase(name))
				return t;
		throw new IllegalArgumentException("unknown line type " + name);
	}
}
