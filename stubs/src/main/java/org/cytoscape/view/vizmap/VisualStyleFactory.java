// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.standin.Model;

/** Creates empty visual styles. */
public class VisualStyleFactory {
	public VisualStyle createVisualStyle(String title) {
		return new Model.Style(title);
	}
}
