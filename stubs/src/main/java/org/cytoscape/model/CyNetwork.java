// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

/** A graph of nodes and edges with a default node, edge and network table. */
public interface CyNetwork extends CyIdentifiable {
	String NAME = "name";
	String SELECTED = "selected";

	CyNode addNode();

	CyEdge addEdge(CyNode source, CyNode target, boolean isDirected);

	boolean removeNodes(Collection<CyNode> nodes);

	boolean removeEdges(Collection<CyEdge> edges);

	CyNode getNode(long suid);

	CyEdge getEdge(long suid);

	List<CyNode> getNodeList();

	List<CyEdge> getEdgeList();

	int getNodeCount();

	int getEdgeCount();

	boolean containsNode(CyNode node);

	boolean containsEdge(CyNode source, CyNode target);

	List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type);

	List<CyNode> getNeighborList(CyNode node, CyEdge.Type type);

	List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type);

	/** The row of a node, an edge or this network in the matching default table. */
	CyRow getRow(CyIdentifiable entry);

	CyTable getDefaultNodeTable();

	CyTable getDefaultEdgeTable();

	CyTable getDefaultNetworkTable();
}
