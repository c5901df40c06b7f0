/*
 * Builds a ten-node undirected Cytoscape network with a KPM table that marks five nodes positive,
 * runs KPM with k exception nodes, and checks every result against an adjacency map kept
 * alongside. Each result must have at most k exception nodes and report that many, must be
 * connected by a breadth-first search, and, when benFree is set, must have no exception node on
 * its border. The tests compare the result node sets in order and the node selection that
 * showResultsOnNetwork writes to the network.
 */
package dk.garvidor.imada.ticone.network.kpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.junit.Before;
import org.junit.Test;

import dk.garvidor.imada.ticone.network.kpm.main.KPM;

public class KPMTest {

	// positive a, b, c, d, e; exceptions x, y, z, f; u is unmapped (not in the table)
	private static final String[][] EDGES = { { "a", "b" }, { "b", "x" }, { "x", "c" }, { "c", "d" }, { "d", "y" },
			{ "y", "z" }, { "z", "e" }, { "a", "f" }, { "e", "u" } };
	/**
	 * Used both to write kpm = 1 into the table and to count exception nodes in each result.
	 */
	private static final Set<String> POSITIVE = Set.of("a", "b", "c", "d", "e");

	private CyNetwork network;
	private CyTable kpmTable;
	/**
	 * Holds every edge in both directions, so the connectivity and border checks work on plain
	 * names without querying Cytoscape.
	 */
	private Map<String, Set<String>> adjacency = new HashMap<>();

	@Before
	public void setUp() {
		network = new CyNetworkFactory().createNetwork();
		kpmTable = new CyTableFactory().createTable("KPMTable", "name", String.class, true, true);
		kpmTable.createColumn("kpm", Integer.class, true);
		Map<String, CyNode> nodes = new HashMap<>();
		for (String name : List.of("a", "b", "c", "d", "e", "x", "y", "z", "f", "u")) {
			CyNode node = network.addNode();
			network.getRow(node).set(CyNetwork.NAME, name);
			nodes.put(name, node);
			adjacency.put(name, new HashSet<>());
			// u gets no table row, which makes it the unmapped node; all other nodes get 1 if
			// positive and 0 otherwise.
			if (!name.equals("u"))
				kpmTable.getRow(name).set("kpm", POSITIVE.contains(name) ? 1 : 0);
		}
		for (String[] e : EDGES) {
			network.addEdge(nodes.get(e[0]), nodes.get(e[1]), false);
			adjacency.get(e[0]).add(e[1]);
			adjacency.get(e[1]).add(e[0]);
		}
	}

	/**
	 * Runs KPM with u as the given set of unmapped nodes and returns the visited node set of each
	 * result in the order KPM.getResults gives them, asserting the result rules on the way.
	 */
	private List<Set<String>> run(int k, int wanted, boolean unmappedPositive, boolean benFree) {
		KPM.run(network, kpmTable, k, wanted, unmappedPositive, Set.of("u"), 2, benFree, "INES");
		List<Set<String>> sets = new ArrayList<>();
		for (Result result : KPM.getResults()) {
			Set<String> nodes = result.getVisitedNodes().keySet();
			Set<String> exceptions = new HashSet<>(nodes);
			exceptions.removeAll(POSITIVE);
			// When unmapped nodes count as positive, u is not an exception node.
			if (unmappedPositive)
				exceptions.remove("u");
			assertTrue(nodes + " has too many exception nodes", exceptions.size() <= k);
			assertEquals(exceptions.size(), result.getNumExceptionNodes());
			// connected: a search inside the result reaches all its nodes
			Set<String> reached = new HashSet<>(List.of(nodes.iterator().next()));
			LinkedList<String> queue = new LinkedList<>(reached);
			while (!queue.isEmpty())
				for (String n : adjacency.get(queue.poll()))
					if (nodes.contains(n) && reached.add(n))
						queue.add(n);
			assertEquals(nodes, reached);
			// A border exception node has fewer than two neighbours inside the result; for example
			// f, whose only neighbour is a.
			if (benFree)
				for (String x : exceptions) {
					Set<String> inner = new HashSet<>(adjacency.get(x));
					inner.retainAll(nodes);
					assertTrue(x + " is a border exception node", inner.size() >= 2);
				}
			sets.add(nodes);
		}
		return sets;
	}

	@Test
	public void withoutExceptionsTheResultsAreThePositiveComponentsLargestFirst() {
		// With k = 0, the exception nodes x and y split the positives into a-b, c-d and e, largest
		// first; wanted = 2 keeps only the first two.
		assertEquals(List.of(Set.of("a", "b"), Set.of("c", "d"), Set.of("e")), run(0, 10, false, true));
		assertEquals(List.of(Set.of("a", "b"), Set.of("c", "d")), run(0, 2, false, true));
		// unmapped nodes on the positive list count as positive
		assertEquals(List.of(Set.of("a", "b"), Set.of("c", "d"), Set.of("e", "u")), run(0, 10, true, true));
	}

	@Test
	public void exceptionNodesJoinComponents() {
		// one exception node joins a-b and c-d; e is two exception nodes away from c-d
		assertEquals(List.of(Set.of("a", "b", "x", "c", "d"), Set.of("e")), run(1, 10, false, true));
		// Results may share nodes: c and d appear in both, and the second one needs both y and z.
		assertEquals(List.of(Set.of("a", "b", "x", "c", "d"), Set.of("e", "z", "y", "c", "d")), run(2, 10, false, true));
		// wanted caps the number of results even when more are found.
		assertEquals(1, run(2, 1, false, true).size());
		// without benFree the spare exception node is spent on a border node
		assertEquals(Set.of("a", "b", "x", "c", "d", "f"), run(2, 10, false, false).get(0));
	}

	@Test
	public void showResultsSelectsTheCoreOrTheUnionOfTheResults() {
		run(2, 10, false, true);
		List<Result> results = KPM.getResults();
		// Among a, b and x, the KPM graph has the two edges a-b and b-x.
		assertEquals(2, KPM.getKPMGraph().getEdgesConnecting(List.of("a", "b", "x")).size());
		// false selects only c and d, the nodes shared by both results; true selects the union of
		// the two results.
		KPM.showResultsOnNetwork(network.getDefaultNodeTable(), network, results, false);
		assertEquals(Set.of("c", "d"), selected());
		KPM.showResultsOnNetwork(network.getDefaultNodeTable(), network, results, true);
		assertEquals(Set.of("a", "b", "x", "c", "d", "e", "z", "y"), selected());
	}

	/**
	 * Collects the names of the nodes whose SELECTED column is true.
	 */
	private Set<String> selected() {
		Set<String> selected = new HashSet<>();
		for (CyNode node : network.getNodeList())
			if (network.getRow(node).get(CyNetwork.SELECTED, Boolean.class))
				selected.add(network.getRow(node).get(CyNetwork.NAME, String.class));
		return selected;
	}
}
