// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;

/** Maps the value of a table column to the value of a visual property. */
public interface VisualMappingFunction<K, V> {
	VisualProperty<V> getVisualProperty();

	/** The mapped value for the row, or null when nothing maps. */
	V getMappedValue(CyRow row);
}
