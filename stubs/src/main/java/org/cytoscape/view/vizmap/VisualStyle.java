// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

import java.util.Set;

import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;

/** Default values and mappings that apply() sets on the views of a network view. */
public interface VisualStyle {
	String getTitle();

	<V, S extends V> void setDefaultValue(VisualProperty<V> vp, S value);

	void addVisualMappingFunction(VisualMappingFunction<?, ?> mapping);

	Set<VisualPropertyDependency<?>> getAllVisualPropertyDependencies();

	void apply(CyNetworkView view);
}
