// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The visual properties a renderer knows, found by target type and id. */
public class VisualLexicon {
	private final List<VisualProperty<?>> properties;

	public VisualLexicon(Collection<VisualProperty<?>> properties) {
		this.properties = new ArrayList<>(properties);
	}

	/** The property with this id for this target type (e.g. CyNode.class), or null. */
	@SuppressWarnings("rawtypes")
	public VisualProperty lookup(Class<?> type, String id) {
		for (VisualProperty<?> vp : properties)
			if (vp.getTargetDataType() == type && vp.getIdString().equals(id))
				return vp;
		return null;
	}
}
