// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.customgraphics;

import java.util.Map;

/** Makes custom graphics from properties such as "cy_gradientColors". */
public interface CyCustomGraphics2Factory<T> {
	CyCustomGraphics2<T> getInstance(Map<String, Object> properties);
}
