// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.customgraphics;

import java.awt.Image;

/** Graphics drawn inside a node; the host paints the rendered image into the node's bounds. */
public interface CyCustomGraphics {
	Image getRenderedImage();
}
