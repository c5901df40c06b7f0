package dk.garvidor.imada.ticone.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dk.garvidor.imada.ticone.util.IdMapMethod;

/**
 * Builds networks in the host's model. Registering a network with the host (registerNetwork) is
 * left to the caller; here the network is only built.
 */
public class NetworkUtil {

	/**
	 * A network of the listed nodes with a directed edge from each node of edgeMapList to each node
	 * it lists (nodes not in nodeList are skipped). Attributes are given per node name, and per
	 * source and target name for edges; a missing column is created with the type of its value.
	 */
	public static TiCoNECytoscapeNetwork createNewNetwork(TiCoNECytoscapeNetworkFactory networkFactory,
			String networkName, List<String> nodeList, Map<String, List<String>> edgeMapList, boolean registerNetwork,
			Map<String, Map<String, Object>> nodeAttributes,
			Map<String, Map<String, Map<String, Object>>> edgeAttributes) {
		TiCoNECytoscapeNetwork network = networkFactory.getInstance(networkName);
		Map<String, TiCoNECytoscapeNetworkNode> nodes = new HashMap<>();
		for (String name : nodeList)
			if (!nodes.containsKey(name))
				nodes.put(name, addNode(network, name, nodeAttributes == null ? null : nodeAttributes.get(name)));
		for (String source : edgeMapList.keySet()) {
			for (String target : edgeMapList.get(source)) {
				if (!nodes.containsKey(source) || !nodes.containsKey(target))
					continue;
				TiCoNECytoscapeNetworkEdge edge = network.addEdge(nodes.get(source), nodes.get(target), true);
				if (edgeAttributes != null && edgeAttributes.containsKey(source)
						&& edgeAttributes.get(source).containsKey(target))
					for (Map.Entry<String, Object> a : edgeAttributes.get(source).get(target).entrySet())
						if (a.getValue() != null) {
							if (!network.hasEdgeAttribute(a.getKey()))
								network.createEdgeAttribute(a.getKey(), a.getValue().getClass(), false);
							network.setEdgeAttribute(edge, a.getKey(), a.getValue());
						}
			}
		}
		return network;
	}

	/**
	 * The subnetwork of network induced by the nodes of the given objects, with the edges among them
	 * and the given attributes. Object ids are mapped to node names by idMapMethod when it is
	 * active; objects without a node are left out.
	 */
	public static TiCoNECytoscapeNetwork getNodeInducedNetwork(TiCoNECytoscapeNetworkFactory networkFactory,
			TiCoNECytoscapeNetwork network, String networkName, Map<String, Map<String, Object>> nodesWithAttributes,
			boolean registerNetwork, IdMapMethod idMapMethod) {
		TiCoNECytoscapeNetwork newNet = networkFactory.getInstance(networkName);
		Map<TiCoNECytoscapeNetworkNode, TiCoNECytoscapeNetworkNode> newNodes = new HashMap<>();
		for (String id : nodesWithAttributes.keySet()) {
			String name = idMapMethod != null && idMapMethod.isActive() ? idMapMethod.getAlternativeId(id) : id;
			TiCoNECytoscapeNetworkNode node = network.getNode(name);
			if (node != null && !newNodes.containsKey(node))
				newNodes.put(node, addNode(newNet, name, nodesWithAttributes.get(id)));
		}
		for (TiCoNECytoscapeNetworkEdge e : network.getEdgeList())
			if (newNodes.containsKey(e.getSource()) && newNodes.containsKey(e.getTarget()))
				newNet.addEdge(newNodes.get(e.getSource()), newNodes.get(e.getTarget()), e.isDirected());
		return newNet;
	}

	private static TiCoNECytoscapeNetworkNode addNode(TiCoNECytoscapeNetwork network, String name,
			Map<String, Object> attributes) {
		TiCoNECytoscapeNetworkNode node = network.addNode(name);
		if (attributes != null)
			for (Map.Entry<String, Object> a : attributes.entrySet())
				if (a.getValue() != null) {
					if (!network.hasNodeAttribute(a.getKey()))
						network.createNodeAttribute(a.getKey(), a.getValue().getClass(), false);
					network.setNodeAttribute(node, a.getKey(), a.getValue());
				}
		return node;
	}
}
