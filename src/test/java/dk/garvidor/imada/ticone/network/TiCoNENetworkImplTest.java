/*
 * Parses a tab-separated edge list from a temporary file, checks the undirected node degrees, and
 * checks that removing a node also drops its edges and the neighbour links through it.
 */
package dk.garvidor.imada.ticone.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class TiCoNENetworkImplTest {

	@Test
	public void parsedEdgeListGivesUndirectedDegreesAndNodeRemovalDropsEdges() throws Exception {
		File f = File.createTempFile("net", ".txt");
		Files.writeString(f.toPath(), "a\tb\nb\tc\nc\tc\n");
		TiCoNENetworkImpl net = TiCoNENetworkImpl.parseFromFile("n", false, f);
		assertEquals(3, net.getNodeCount());
		// Degrees are initialised here before getNodeDegreesUndirected reads them.
		net.initNodeDegreesUndirected();
		// node ids follow the order of first appearance: a, b, c; the self-loop counts once
		assertArrayEquals(new int[] { 1, 2, 2 }, net.getNodeDegreesUndirected());
		// Removing b drops a -> b and b -> c, leaving only the self-loop c -> c and leaving a with
		// no neighbours.
		net.removeNode("b");
		assertEquals(2, net.getNodeCount());
		assertEquals("c -> c", net.getEdgeList().get(0).toString());
		assertEquals(1, net.getEdgeCount());
		assertEquals(List.of(), net.getNeighborList(net.nodeIdToNode.get("a"), TiCoNENetworkEdge.Type.ANY));
	}
}
