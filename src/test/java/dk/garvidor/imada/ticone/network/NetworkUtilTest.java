/*
 * Builds a three-node network with node and edge attributes through NetworkUtil and checks its
 * counts, attribute lookups, edge directions and the edge-by-node-pair index. It then derives a
 * node-induced subnetwork from object ids that an IdMapMethod maps to node names, and checks which
 * nodes, edges and attributes the subnetwork keeps.
 */
package dk.garvidor.imada.ticone.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyNetworkFactory;
import org.junit.Test;

import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.IdMapMethod;

public class NetworkUtilTest {

	@Test
	public void networkWithNodeAndEdgeAttributesAndItsNodeInducedSubnetwork() {
		TiCoNECytoscapeNetworkFactory factory = new TiCoNECytoscapeNetworkFactory(new CyNetworkFactory());
		// the edge to x is skipped: x is no node
		TiCoNECytoscapeNetwork net = NetworkUtil.createNewNetwork(factory, "n", List.of("a", "b", "c"),
				Map.of("a", List.of("a", "b", "c"), "b", List.of("c", "x")), true,
				Map.of("a", Map.of("label", "A (2)")), Map.of("a", Map.of("b", Map.of("count", 3, "sim", 0.5))));
		assertEquals("n", net.getName());
		assertEquals(3, net.getNodeCount());
		// The lists give a -> a, a -> b, a -> c and b -> c, which makes four edges.
		assertEquals(4, net.getEdgeCount());
		TiCoNECytoscapeNetworkNode a = net.getNode("a"), b = net.getNode("b");
		assertEquals("A (2)", net.getValue(a, "label", String.class));
		// Only a has a label attribute, so b's lookup gives null.
		assertNull(net.getValue(b, "label", String.class));
		TiCoNECytoscapeNetworkEdge ab = net.getEdges(a, b, TiCoNEEdgeType.OUTGOING).iterator().next();
		assertEquals(Integer.valueOf(3), net.getValue(ab, "count", Integer.class));
		assertEquals(0.5, net.getValue(ab, "sim", Double.class), 0.0);
		// The a -> b edge is directed, so b has no outgoing edge to a, while ANY also finds that
		// edge when seen from b.
		assertEquals(0, net.getEdges(b, a, TiCoNEEdgeType.OUTGOING).size());
		assertEquals(1, net.getEdges(b, a, TiCoNEEdgeType.ANY).size());
		// The a -> a entry in the edge lists is the self-loop found here.
		assertEquals(1, net.getEdges(a, a, TiCoNEEdgeType.SELF).size());
		// an edge is found by a new source/target pair
		assertEquals(ab.getCyEdge(), CyNetworkUtil.getEdgeByNodes(net.getCyNetwork()).get(List.of(a.getCyNode(), b.getCyNode())));

		// object ids o1, o3 stand for the nodes a and c
		TiCoNECytoscapeNetwork sub = NetworkUtil.getNodeInducedNetwork(factory, net, "sub",
				Map.of("o1", Map.of("cluster", "C1"), "o3", Map.of("cluster", "C2"), "o9", Map.of()), false,
				new IdMapMethod(Map.of("o1", "a", "o3", "c")));
		// o9 has no mapping and names no node, so only a and c remain; b -> c goes with b, leaving
		// a -> a and a -> c.
		assertEquals(2, sub.getNodeCount());
		assertEquals("[a -> a, a -> c]", sub.getEdgeList().toString());
		// The attributes of o3 land on c, the node that o3 maps to.
		assertEquals("C2", sub.getValue(sub.getNode("c"), "cluster", String.class));
	}
}
