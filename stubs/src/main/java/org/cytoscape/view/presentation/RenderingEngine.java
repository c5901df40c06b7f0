// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation;

import org.cytoscape.view.model.VisualLexicon;

/** Draws one view; it tells the visual properties it knows. */
public interface RenderingEngine<T> {
	VisualLexicon getVisualLexicon();
}
