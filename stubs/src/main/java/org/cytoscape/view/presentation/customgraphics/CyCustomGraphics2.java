// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.customgraphics;

/** Custom graphics made by a CyCustomGraphics2Factory from a property map (e.g. a chart). */
public interface CyCustomGraphics2<T> extends CyCustomGraphics {
}
