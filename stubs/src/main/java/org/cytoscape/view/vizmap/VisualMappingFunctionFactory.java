// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.VisualProperty;

/** Makes mapping functions of one kind (discrete, continuous or passthrough). */
public interface VisualMappingFunctionFactory {
	<K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String attributeName, Class<K> attrValueType,
			VisualProperty<V> vp);
}
