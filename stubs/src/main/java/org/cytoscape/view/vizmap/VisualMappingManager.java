// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.cytoscape.view.model.CyNetworkView;

/** The styles known to the host and which style each view has. */
public class VisualMappingManager {
	private final VisualStyle defaultStyle;
	private final Set<VisualStyle> styles = new LinkedHashSet<>();
	private final Map<CyNetworkView, VisualStyle> viewStyles = new IdentityHashMap<>();
	private VisualStyle current;

	public VisualMappingManager(VisualStyle defaultStyle) {
		this.defaultStyle = defaultStyle;
		this.current = defaultStyle;
		styles.add(defaultStyle);
	}

	public VisualStyle getDefaultVisualStyle() {
		return defaultStyle;
	}

	public void addVisualStyle(VisualStyle style) {
		styles.add(style);
	}

	/** Views that had the style get the default style. */
	public void removeVisualStyle(VisualStyle style) {
		if (style == defaultStyle)
			return;
		styles.remove(style);
		viewStyles.values().removeIf(s -> s == style);
		if (current == style)
			current = defaultStyle;
	}

	public Set<VisualStyle> getAllVisualStyles() {
		return new LinkedHashSet<>(styles);
	}

	public void setVisualStyle(VisualStyle style, CyNetworkView view) {
		viewStyles.put(view, style);
	}

	public VisualStyle getVisualStyle(CyNetworkView view) {
		return viewStyles.getOrDefault(view, defaultStyle);
	}

	public void setCurrentVisualStyle(VisualStyle style) {
		current = style;
	}
}
