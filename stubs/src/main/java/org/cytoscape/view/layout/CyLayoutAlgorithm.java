// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.layout;

import java.util.Collections;
import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/** A layout: its tasks set the node views' NODE_X_LOCATION and NODE_Y_LOCATION. */
public interface CyLayoutAlgorithm {
	/** An empty set, meaning every node view. */
	Set<View<CyNode>> ALL_NODE_VIEWS = Collections.emptySet();

	String getName();

	Object createLayoutContext();

	TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext,
			Set<View<CyNode>> nodesToLayOut, String layoutAttribute);
}
