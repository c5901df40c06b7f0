// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

import java.util.Collection;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/** The view of a network with one view per node and edge. */
public interface CyNetworkView extends View<CyNetwork> {
	/** Null when the node is not in the network. */
	View<CyNode> getNodeView(CyNode node);

	Collection<View<CyNode>> getNodeViews();

	View<CyEdge> getEdgeView(CyEdge edge);

	Collection<View<CyEdge>> getEdgeViews();

	/** Shows the current values in the host's window. */
	void updateView();
}
