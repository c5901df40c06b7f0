/*
 * Static helpers that connect TiCoNE network objects to the Cytoscape application. The class keeps
 * Cytoscape service references in static fields filled through setters, and most operations use
 * them directly. Network creation delegates to NetworkUtil, then optionally registers the network,
 * makes it current, and builds a view with the default style and default layout. Other helpers
 * look up, select and read nodes through the node table's "name" column. The connectivity builders
 * turn cluster-pair edge statistics into directed or undirected cluster networks, and the
 * addPvalues methods afterwards extend the edge labels those builders wrote.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.network.ITiCoNENetwork;
import dk.garvidor.imada.ticone.network.ITiCoNENetworkNode;
import dk.garvidor.imada.ticone.network.NetworkUtil;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetworkEdge;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetworkFactory;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetworkNode;
import dk.garvidor.imada.ticone.network.TiCoNEEdgeType;
import dk.garvidor.imada.ticone.network.TiCoNENetworkEdge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;

public class CyNetworkUtil {
	/**
	 * Shared by every caller and null until the matching setter runs; createNewNetwork and
	 * getNodeInducedNetwork dereference these fields without null checks, so the setters must be
	 * called before any network is created.
	 */
	private static CyNetworkFactory networkFactory;
	private static CyNetworkManager networkManager;
	private static CyNetworkViewFactory networkViewFactory;
	private static CyApplicationManager applicationManager;
	private static CyNetworkViewManager networkViewManager;
	/**
	 * Only stored and handed back through the getter; no method of this class invokes it.
	 */
	private static NetworkAddedOrDeletedHandler networkAddedOrDeletedHandler;

	public static CyNetworkViewManager getNetworkViewManager() {
		return networkViewManager;
	}

	public static void setNetworkViewManager(CyNetworkViewManager networkViewManager) {
		CyNetworkUtil.networkViewManager = networkViewManager;
	}

	public static CyApplicationManager getApplicationManager() {
		return applicationManager;
	}

	public static void setNetworkFactory(CyNetworkFactory networkFactory) {
		CyNetworkUtil.networkFactory = networkFactory;
	}

	public static CyNetworkFactory getNetworkFactory() {
		return networkFactory;
	}

	public static void setNetworkManager(CyNetworkManager networkManager) {
		CyNetworkUtil.networkManager = networkManager;
	}

	public static CyNetworkManager getNetworkManager() {
		return networkManager;
	}

	public static void setNetworkViewFactory(CyNetworkViewFactory networkViewFactory) {
		CyNetworkUtil.networkViewFactory = networkViewFactory;
	}

	public static void setApplicationManager(CyApplicationManager applicationManager) {
		CyNetworkUtil.applicationManager = applicationManager;
	}

	/**
	 * Same as the full overload, with null passed for the edge attributes.
	 */
	public static TiCoNECytoscapeNetwork createNewNetwork(String networkName, List<String> nodeList,
			Map<String, List<String>> edgeMapList, boolean createView, boolean registerNetwork,
			Map<String, Map<String, Object>> nodeAttributes) {
		return CyNetworkUtil.createNewNetwork(networkName, nodeList, edgeMapList, createView, registerNetwork,
				nodeAttributes, null);
	}

	/**
	 * Builds the network through NetworkUtil and then does the Cytoscape-side steps here.
	 * registerNetwork is forwarded to NetworkUtil and also decides whether the network is added to
	 * the manager and made current. createView is independent of it, so a view can be built for a
	 * network that was never registered.
	 */
	public static TiCoNECytoscapeNetwork createNewNetwork(String networkName, List<String> nodeList,
			Map<String, List<String>> edgeMapList, boolean createView, boolean registerNetwork,
			Map<String, Map<String, Object>> nodeAttributes,
			Map<String, Map<String, Map<String, Object>>> edgeAttributes) {
		// A new wrapper factory is made on each call around the shared CyNetworkFactory, so the
		// network is built by whatever factory was last set.
		TiCoNECytoscapeNetworkFactory ticoneNetworkFactory = new TiCoNECytoscapeNetworkFactory(
				CyNetworkUtil.networkFactory);
		TiCoNECytoscapeNetwork network = NetworkUtil.createNewNetwork(ticoneNetworkFactory, networkName, nodeList,
				edgeMapList, registerNetwork, nodeAttributes, edgeAttributes);
		if (registerNetwork) {
			CyNetworkUtil.networkManager.addNetwork(network.getCyNetwork());
			// show this new network
			CyNetworkUtil.applicationManager.setCurrentNetwork(network.getCyNetwork());
		}

		if (createView) {
			final CyNetworkView networkView = CyNetworkUtil.networkViewFactory
					.createNetworkView(network.getCyNetwork());

			// The default visual style is assigned before the view is handed to the view manager
			// and made current.
			VisualMappingManager visualMappingManager = CyTiCoNEActivator.getAppAdapter().getVisualMappingManager();
			VisualStyle defaultStyle = visualMappingManager.getDefaultVisualStyle();
			visualMappingManager.setVisualStyle(defaultStyle, networkView);
			CyNetworkUtil.networkViewManager.addNetworkView(networkView);

			CyNetworkUtil.applicationManager.setCurrentNetworkView(networkView);

			// The layout runs as a task through the application's TaskManager, using the default
			// layout algorithm.
			applyLayoutToShowAllNodes(networkView);

			networkView.updateView();
		}

		return network;
	}

	/**
	 * Differs from createNewNetwork in that the caller supplies the factory, and the subnetwork
	 * comes from NetworkUtil using nodesWithAttributes and idMapMethod. The registration and view
	 * steps here are identical.
	 */
	public static TiCoNECytoscapeNetwork getNodeInducedNetwork(TiCoNECytoscapeNetworkFactory networkFactory,
			TiCoNECytoscapeNetwork network, String networkName, Map<String, Map<String, Object>> nodesWithAttributes,
			boolean createView, boolean registerNetwork, IdMapMethod idMapMethod) {
		TiCoNECytoscapeNetwork newNet = NetworkUtil.getNodeInducedNetwork(networkFactory, network, networkName,
				nodesWithAttributes, registerNetwork, idMapMethod);

		if (registerNetwork) {
			CyNetworkUtil.networkManager.addNetwork(newNet.getCyNetwork());
			// show this new network
			CyNetworkUtil.applicationManager.setCurrentNetwork(newNet.getCyNetwork());
		}

		if (createView) {
			final CyNetworkView networkView = CyNetworkUtil.networkViewFactory.createNetworkView(newNet.getCyNetwork());

			VisualMappingManager visualMappingManager = CyTiCoNEActivator.getAppAdapter().getVisualMappingManager();
			VisualStyle defaultStyle = visualMappingManager.getDefaultVisualStyle();
			visualMappingManager.setVisualStyle(defaultStyle, networkView);
			CyNetworkUtil.networkViewManager.addNetworkView(networkView);

			CyNetworkUtil.applicationManager.setCurrentNetworkView(networkView);

			applyLayoutToShowAllNodes(networkView);
			networkView.updateView();
		}

		return newNet;
	}

	/**
	 * Builds a task iterator from the default layout with a fresh layout context, covering every
	 * node view (ALL_NODE_VIEWS) and passing null as the layout attribute, then executes it.
	 */
	private static void applyLayoutToShowAllNodes(CyNetworkView networkView) {
		CyLayoutAlgorithmManager layoutAlgorithmManager = CyTiCoNEActivator.getAppAdapter()
				.getCyLayoutAlgorithmManager();
		CyLayoutAlgorithm layout = layoutAlgorithmManager.getDefaultLayout();
		Object context = layout.createLayoutContext();

		TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
		TaskIterator taskIterator = layoutAlgorithmManager.getDefaultLayout().createTaskIterator(networkView, context,
				CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
		taskManager.execute(taskIterator);
	}

	/**
	 * Returns silently when the view or network is null. A null nodesToSelect matches every node.
	 * The SELECTED flag is set to the given value, so false deselects. Nodes whose name is not in
	 * the set keep their current state. For example, {"A"} with false clears only A. Names are
	 * read from the passed nodeTable by each node's SUID, not from the network's own table.
	 */
	public static void selectNodesOnNetwork(CyTable nodeTable, CyNetworkView networkView, CyNetwork network,
			Set<String> nodesToSelect, Boolean select) {
		if (networkView == null || network == null)
			return;
		List<CyNode> nodeList = network.getNodeList();
		for (int i = 0; i < nodeList.size(); i++) {
			CyNode node = nodeList.get(i);
			String nodeID = nodeTable.getRow(node.getSUID()).get("name", String.class);
			if (nodesToSelect == null || nodesToSelect.contains(nodeID)) {
				network.getRow(node).set(CyNetwork.SELECTED, select);
			}
		}
		networkView.updateView();
	}

	/**
	 * Creates a node column of the given type, unless it already exists.
	 */
	public static void creatNodeAttribute(String col, CyNetwork cyNetwork, @SuppressWarnings("rawtypes") Class c) {
		// Existing columns are left unchanged even if their type differs from c. New columns are
		// created immutable, the third argument of createColumn.
		CyTable nodeTable = cyNetwork.getDefaultNodeTable();
		if (nodeTable.getColumn(col) == null)
			nodeTable.createColumn(col, c, true);

	}

	/**
	 * Returns a name->CyNode mapping.
	 */
	public static Map<String, CyNode> getMappingByID(CyNetwork cyNetwork) {

		// If two nodes share a name, the one later in getNodeList overwrites the earlier entry. A
		// node without a name is stored under the null key.
		Map<String, CyNode> map = new HashMap<String, CyNode>();
		CyTable nodeTable = cyNetwork.getDefaultNodeTable();

		for (CyNode n : cyNetwork.getNodeList()) {
			String nodeName = nodeTable.getRow(n.getSUID()).get("name", String.class);
			map.put(nodeName, n);
		}
		return map;

	}

	/**
	 * Sets the value of column col of node cyNode of cyNetwork after parsing it
	 * according to c. Other types than String, Integer, Double and Boolean are
	 * ignored.
	 */
	public static void setNodeRowColumn(CyNetwork cyNetwork, CyNode cyNode, String col, String value,
			@SuppressWarnings("rawtypes") Class c) {
		CyTable nodeTable = cyNetwork.getDefaultNodeTable();
		CyRow row = nodeTable.getRow(cyNode.getSUID());
		// Integer.parseInt and Double.parseDouble throw NumberFormatException on unparsable text.
		// Boolean.valueOf yields true only for "true" in any case and false for everything else,
		// including null.
		if (c.equals(String.class)) {
			row.set(col, value);
		} else if (c.equals(Integer.class)) {
			row.set(col, Integer.parseInt(value));
		} else if (c.equals(Double.class)) {
			row.set(col, Double.parseDouble(value));
		} else if (c.equals(Boolean.class)) {
			row.set(col, Boolean.valueOf(value));
		}

	}

	/**
	 * Retrieve value for the given column (col) of node (cyNode) according to class
	 * (c).
	 */
	public static Object getValue(CyNetwork cyNetwork, CyNode cyNode, String col,
			@SuppressWarnings("rawtypes") Class c) {
		CyTable nodeTable = cyNetwork.getDefaultNodeTable();
		CyRow row = nodeTable.getRow(cyNode.getSUID());
		// Returns null when the row has no value in that column.
		return row.get(col, c);

	}

	/**
	 * Maps each {source, target} node pair, as a list, to the edge connecting them.
	 */
	public static Map<List<CyNode>, CyEdge> getEdgeByNodes(CyNetwork cyNetwork) {
		// Arrays.asList gives a fixed-size list whose equals and hashCode depend on its elements,
		// so a lookup with Arrays.asList(source, target) finds the edge. Order matters: the
		// reversed pair does not match. With several edges between the same source and target, the
		// last one in the edge list wins.
		Map<List<CyNode>, CyEdge> m = new HashMap<List<CyNode>, CyEdge>();
		for (CyEdge e : cyNetwork.getEdgeList()) {
			CyNode[] pair = new CyNode[2];
			pair[0] = e.getSource();
			pair[1] = e.getTarget();
			m.put(Arrays.asList(pair), e);
		}
		return m;
	}

	/**
	 * Returns a map from each node to its value in the column named after the
	 * prototype of cluster p.
	 */
	public static Map<CyNode, Double> getNodeCoeficientMap(CyNetwork cyNetwork, ICluster p) {
		Map<CyNode, Double> m = new HashMap<CyNode, Double>();
		CyTable nodeTable = cyNetwork.getDefaultNodeTable();
		for (CyNode n : cyNetwork.getNodeList()) {
			// The column name is the Arrays.toString form of the prototype. Nodes with no value in
			// that column are mapped to null.
			Double v = nodeTable.getRow(n.getSUID()).get(Arrays.toString(p.getPrototype()), Double.class);
			m.put(n, v);
		}
		return m;
	}

	public static void setNetworkEventHandler(NetworkAddedOrDeletedHandler networkAddedOrDeletedHandler) {
		CyNetworkUtil.networkAddedOrDeletedHandler = networkAddedOrDeletedHandler;
	}

	public static NetworkAddedOrDeletedHandler getNetworkAddedOrDeletedHandler() {
		return networkAddedOrDeletedHandler;
	}

	/**
	 * Keeps the network's node order and returns only nodes whose name is a key of toColor. The
	 * map values are not used here.
	 */
	public static <TICONE_NODE extends ITiCoNENetworkNode> List<TICONE_NODE> getToBeColoredNodes(
			ITiCoNENetwork<TICONE_NODE, ? extends TiCoNENetworkEdge> network, Map<String, Double> toColor) {
		List<TICONE_NODE> nodes = new ArrayList<>();
		for (TICONE_NODE node : network.getNodeList()) {
			String nodeName = node.getName();
			if (toColor.containsKey(nodeName)) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Same filter as the Map overload, testing set membership instead of key presence.
	 */
	public static <TICONE_NODE extends ITiCoNENetworkNode> List<TICONE_NODE> getToBeColoredNodes(
			ITiCoNENetwork<TICONE_NODE, ? extends TiCoNENetworkEdge> network, Set<String> toColor) {
		List<TICONE_NODE> nodes = new ArrayList<>();
		for (TICONE_NODE node : network.getNodeList()) {
			String nodeName = node.getName();
			if (toColor.contains(nodeName)) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	public static CyNode getNodeByName(CyNetwork net, CyTable table, String name) {
		// Returns null both when no row and when more than one row has this NAME. Callers
		// therefore cannot tell "absent" from "ambiguous".
		Set<CyRow> matchingRows = new HashSet<>(table.getMatchingRows(CyNetwork.NAME, name));

		if (matchingRows.isEmpty()) {
			return null;
		} else if (matchingRows.size() > 1) {
			// Can't select one node from two matching rows
			return null;
		}

		CyRow row = matchingRows.iterator().next();

		// Get node ID to find Node
		String primaryKeyColname = table.getPrimaryKey().getName();
		// The primary key is read as a Long, the SUID. net.getNode returns null when that SUID is
		// not a node of net, for example if the table belongs to another network.
		Long nodeId = row.get(primaryKeyColname, Long.class);
		if (nodeId == null) {
			return null;
		}

		// Get Node by id
		CyNode node = net.getNode(nodeId);
		return node;
	}

	/**
	 * Builds the directed cluster-connectivity network, registers it with a view, and applies the
	 * directed connectivity style. The p-values are added later by
	 * addPvaluesToDirectedConnectivityNetwork.
	 */
	public static TiCoNECytoscapeNetwork createDirectedConnectivityNetwork(ConnectivityResultWrapper wrapper) {
		ConnectivityResult result = wrapper.getDirectedConnectivityResult();

		List<String> nodeList = new ArrayList<>();
		// Nodes are the cluster names found on either side of any counted pair, in first-seen
		// order. List.contains keeps them unique.
		for (Pair<ICluster, ICluster> clusterPair : result.getEdgeCount().keySet()) {
			if (!nodeList.contains(clusterPair.getLeft().getName()))
				nodeList.add(clusterPair.getLeft().getName());
			if (!nodeList.contains(clusterPair.getRight().getName()))
				nodeList.add(clusterPair.getRight().getName());
		}

		Map<String, Map<String, Object>> nodeAttributes = new HashMap<String, Map<String, Object>>();
		IClusterObjectMapping pom = wrapper.getClusteringResult()
				.getClusteringOfIteration(wrapper.getClusteringIteration());
		// Only clusters of the chosen clustering iteration that occur in nodeList get a label of
		// the form name (object count). For example, cluster C1 holding 12 objects is labelled "C1
		// (12)".
		for (ICluster c : pom.clusterSet()) {
			String nodeId = c.getName();
			if (nodeList.contains(nodeId)) {
				if (!nodeAttributes.containsKey(nodeId))
					nodeAttributes.put(nodeId, new HashMap<String, Object>());
				nodeAttributes.get(nodeId).put("nodeLabel", String.format("%s (%d)", nodeId, pom.getClusterObjects(c).size()));
			}
		}
				
		// Every node maps to the full nodeList, itself included, so an edge is requested for every
		// ordered pair, including self-loops. All entries share one list instance.
		Map<String, List<String>> edgeMapList = new HashMap<>();
		for (String node : nodeList) {
			edgeMapList.put(node, nodeList);
		}
		
		Map<String, Map<String, Map<String, Object>>> edgeAttributes = new HashMap<>();
		// Attributes are attached only to pairs present in the edge-count map. They are keyed
		// source then target, matching edgeMapList.
		for (Pair<ICluster, ICluster> patternPair : result.getEdgeCount().keySet()) {
			String sourceName = patternPair.getLeft().getName();
			String targetName = patternPair.getRight().getName();
			if(!edgeAttributes.containsKey(sourceName))
				edgeAttributes.put(sourceName, new HashMap<>());
			if(!edgeAttributes.get(sourceName).containsKey(targetName))
				edgeAttributes.get(sourceName).put(targetName, new HashMap<>());
			edgeAttributes.get(sourceName).get(targetName).put("Source cluster", sourceName);
			edgeAttributes.get(sourceName).get(targetName).put("Target cluster", targetName);
			edgeAttributes.get(sourceName).get(targetName).put("count", result.getEdgeCount().get(patternPair));
			edgeAttributes.get(sourceName).get(targetName).put("expected", result.getExpectedEdgeCount().get(patternPair));
			edgeAttributes.get(sourceName).get(targetName).put("log-odds", result.getEdgeCountEnrichment().get(patternPair));
			int observed = result.getEdgeCount().get(patternPair);
			// The expected count is rounded before dividing. For example, observed 6 and expected
			// 2.6 give 6/3 and the label "6/3≈2.00". An expected value below 0.5 rounds to 0, so
			// the float ratio prints as Infinity, or as NaN when observed is also 0.
			int expected = (int)Math.round(result.getExpectedEdgeCount().get(patternPair));
			float OR = (float) observed / expected;
			edgeAttributes.get(sourceName).get(targetName).put("edgeLabel", String.format("%d/%d≈%.2f", observed, expected, OR));
		}

		// create new network
		TiCoNECytoscapeNetwork directedConnectivityNetwork = createNewNetwork(
				String.format("Connectivity %d (Directed)", wrapper.getConnectivityNumber()), nodeList, edgeMapList,
				true, true, nodeAttributes, edgeAttributes);

		// The style comes from the result's util object, which is cast to
		// TiCoNECytoscapeClusteringResult. It is applied to each view of the new network and then
		// made the current style.
		VisualStyle vs = ((TiCoNECytoscapeClusteringResult) result.getUtil())
				.getConnectivityVisualStyle(wrapper, true);
		Collection<CyNetworkView> views = getNetworkViewManager()
				.getNetworkViews(directedConnectivityNetwork.getCyNetwork());
		for (CyNetworkView view : views) {
			vs.apply(view);
		}
		
		// Update this visual style (after the view exists)
		
		final CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
		adapter.getVisualMappingManager().setCurrentVisualStyle(vs);

		return directedConnectivityNetwork;
	}

	/**
	 * Depends on the edgeLabel attribute written by createDirectedConnectivityNetwork, and appends
	 * the p-value to it. Running it twice appends a second suffix.
	 */
	public static void addPvaluesToDirectedConnectivityNetwork(ConnectivityResultWrapper wrapper,
			TiCoNECytoscapeNetwork directedConnectivityNetwork) {
		Map<Pair<ICluster, ICluster>, Double> pvals = wrapper.getConnectivityPValueResult()
				.getDirectedEdgeCountPvalues();

		// The p column is created mutable (false), so later calls can overwrite its values.
		directedConnectivityNetwork.createEdgeAttribute("p", Double.class, false);

		for (Pair<ICluster, ICluster> clusterPair : pvals.keySet()) {
			TiCoNECytoscapeNetworkNode n1 = directedConnectivityNetwork.getNode(clusterPair.getLeft().getName());
			TiCoNECytoscapeNetworkNode n2 = directedConnectivityNetwork.getNode(clusterPair.getRight().getName());
			double pval = pvals.get(clusterPair);
			Set<TiCoNECytoscapeNetworkEdge> edges;
			// A pair of the same cluster is looked up as a self-loop; any other pair as an
			// outgoing edge from n1 to n2. Pairs with no such edge are skipped, and only the first
			// edge found is updated.
			if (n1.equals(n2))
				edges = directedConnectivityNetwork.getEdges(n1, n2, TiCoNEEdgeType.SELF);
			else
				edges = directedConnectivityNetwork.getEdges(n1, n2, TiCoNEEdgeType.OUTGOING);
			if (edges.isEmpty())
				continue;
			TiCoNECytoscapeNetworkEdge edge = edges.iterator().next();
			if (edge != null) {
				// The direction check keeps the p-value on the edge that runs from the pair's left
				// cluster to its right cluster. For example, the label "6/3≈2.00" with p 0.041
				// becomes "6/3≈2.00 p:0.04".
				if (edge.getSource().equals(n1) && edge.getTarget().equals(n2)) {
					directedConnectivityNetwork.setEdgeAttribute(edge, "p", pval);
					directedConnectivityNetwork.setEdgeAttribute(edge, "edgeLabel",
							String.format("%s p:%.2f",
									directedConnectivityNetwork.getValue(edge, "edgeLabel", String.class), pval));
				}
			}
		}
	}

	/**
	 * Undirected counterpart: it searches edges of any type between the two nodes and updates only
	 * the first one. That edge must also run from the left to the right cluster.
	 */
	public static void addPvaluesToUndirectedConnectivityNetwork(ConnectivityResultWrapper wrapper,
			TiCoNECytoscapeNetwork undirectedConnectivityNetwork) {
		Map<Pair<ICluster, ICluster>, Double> pvals = wrapper.getConnectivityPValueResult()
				.getUndirectedEdgeCountPvalues();

		undirectedConnectivityNetwork.createEdgeAttribute("p", Double.class, false);

		for (Pair<ICluster, ICluster> clusterPair : pvals.keySet()) {
			TiCoNECytoscapeNetworkNode n1 = undirectedConnectivityNetwork.getNode(clusterPair.getLeft().getName());
			TiCoNECytoscapeNetworkNode n2 = undirectedConnectivityNetwork.getNode(clusterPair.getRight().getName());
			double pval = pvals.get(clusterPair);
			Set<TiCoNECytoscapeNetworkEdge> edges = undirectedConnectivityNetwork.getEdges(n1, n2, TiCoNEEdgeType.ANY);
			if (edges.isEmpty())
				continue;
			TiCoNECytoscapeNetworkEdge edge = edges.iterator().next();
			if (edge.getSource().equals(n1) && edge.getTarget().equals(n2)) {
				Object fc = undirectedConnectivityNetwork.getValue(edge, "log-odds", Object.class);
				// Edges whose log-odds value is missing or has an empty string form get neither a
				// p attribute nor a label suffix.
				if (fc != null && !fc.toString().equals("")) {
					undirectedConnectivityNetwork.setEdgeAttribute(edge, "p", pval);
					undirectedConnectivityNetwork.setEdgeAttribute(edge, "edgeLabel",
							String.format("%s p:%.2f",
									undirectedConnectivityNetwork.getValue(edge, "edgeLabel", String.class), pval));
				}
			}
		}
	}

	/**
	 * Builds the undirected cluster-connectivity network in the same way as the directed one. Each
	 * cluster pair is reduced to a single orientation, with the lower or equal cluster number
	 * first.
	 */
	public static TiCoNECytoscapeNetwork createUndirectedConnectivityNetwork(ConnectivityResultWrapper wrapper) {
		ConnectivityResult result = wrapper.getUndirectedConnectivityResult();

		Map<Pair<ICluster, ICluster>, Integer> counts = result.getEdgeCount();
		Map<Pair<ICluster, ICluster>, Double> exp = result.getExpectedEdgeCount();
		Map<Pair<ICluster, ICluster>, Double> enrichments = result.getEdgeCountEnrichment();

		List<String> nodeList = new ArrayList<>();
		for (Pair<ICluster, ICluster> clusterPair : result.getEdgeCount().keySet()) {
			if (!nodeList.contains(clusterPair.getLeft().getName()))
				nodeList.add(clusterPair.getLeft().getName());
			if (!nodeList.contains(clusterPair.getRight().getName()))
				nodeList.add(clusterPair.getRight().getName());
		}

		Map<String, Map<String, Object>> nodeAttributes = new HashMap<String, Map<String, Object>>();
		IClusterObjectMapping pom = wrapper.getClusteringResult()
				.getClusteringOfIteration(wrapper.getClusteringIteration());
		for (ICluster c : pom.clusterSet()) {
			String nodeId = c.getName();
			if (nodeList.contains(nodeId)) {
				if (!nodeAttributes.containsKey(nodeId))
					nodeAttributes.put(nodeId, new HashMap<String, Object>());
				nodeAttributes.get(nodeId).put("nodeLabel", String.format("%s (%d)", nodeId, pom.getClusterObjects(c).size()));
			}
		}
				
		Map<String, List<String>> edgeMapList = new HashMap<>();
		for (Pair<ICluster, ICluster> clusterPair : result.getEdgeCount().keySet()) {
			// Only pairs whose left cluster number is at most the right one request an edge. So
			// (3,5) is kept, (5,3) is skipped, and the self pair (4,4) is kept. Each unordered
			// pair therefore yields at most one edge entry.
			if (clusterPair.getLeft().getClusterNumber() <= clusterPair.getRight().getClusterNumber()) {
				String clusterId1 = clusterPair.getLeft().getName();
				String clusterId2 = clusterPair.getRight().getName();
				if(nodeList.contains(clusterId1) && nodeList.contains(clusterId2)) {
					if(!edgeMapList.containsKey(clusterId1))
						edgeMapList.put(clusterId1, new ArrayList<>());
					edgeMapList.get(clusterId1).add(clusterId2);
				}
			}
		}
		
		Map<String, Map<String, Map<String, Object>>> edgeAttributes = new HashMap<>();
		for (Pair<ICluster, ICluster> patternPair : counts.keySet()) {
			// The same orientation filter as for edgeMapList keeps the attributes keyed on exactly
			// the edges that were requested. The keys here are "Cluster 1" and "Cluster 2" rather
			// than source and target.
			if (patternPair.getLeft().getClusterNumber() <= patternPair.getRight().getClusterNumber()) {
				String sourceName = patternPair.getLeft().getName();
				String targetName = patternPair.getRight().getName();
				if(!edgeAttributes.containsKey(sourceName))
					edgeAttributes.put(sourceName, new HashMap<>());
				if(!edgeAttributes.get(sourceName).containsKey(targetName))
					edgeAttributes.get(sourceName).put(targetName, new HashMap<>());
				edgeAttributes.get(sourceName).get(targetName).put("Cluster 1", sourceName);
				edgeAttributes.get(sourceName).get(targetName).put("Cluster 2", targetName);
				edgeAttributes.get(sourceName).get(targetName).put("count", counts.get(patternPair));
				edgeAttributes.get(sourceName).get(targetName).put("expected", exp.get(patternPair));
				edgeAttributes.get(sourceName).get(targetName).put("log-odds", enrichments.get(patternPair));
				int observed = result.getEdgeCount().get(patternPair);
				// The label uses the same rounded-expected ratio as the directed network. For
				// example, observed 4 and expected 1.4 give "4/1≈4.00".
				int expected = (int)Math.round(result.getExpectedEdgeCount().get(patternPair));
				float OR = (float) observed / expected;
				edgeAttributes.get(sourceName).get(targetName).put("edgeLabel", String.format("%d/%d≈%.2f", observed, expected, OR));
			}
		}

		// create new network
		TiCoNECytoscapeNetwork undirectedConnectivityNetwork = createNewNetwork(
				String.format("Connectivity %d (Undirected)", wrapper.getConnectivityNumber()), nodeList, edgeMapList,
				true, true, nodeAttributes, edgeAttributes);

		// false requests the undirected variant of the connectivity style, which is then applied
		// to the new network's views and made current.
		VisualStyle vs = ((TiCoNECytoscapeClusteringResult) result.getUtil())
				.getConnectivityVisualStyle(wrapper, false);
		Collection<CyNetworkView> views = getNetworkViewManager()
				.getNetworkViews(undirectedConnectivityNetwork.getCyNetwork());
		for (CyNetworkView view : views) {
			vs.apply(view);
		}
		
		// Update this visual style (after the view exists)
		
		final CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
		adapter.getVisualMappingManager().setCurrentVisualStyle(vs);

		return undirectedConnectivityNetwork;
	}
}
