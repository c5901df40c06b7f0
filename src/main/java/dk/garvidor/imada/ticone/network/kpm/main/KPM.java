package dk.garvidor.imada.ticone.network.kpm.main;

import dk.garvidor.imada.ticone.network.kpm.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * Key pathway mining: finds connected subnetworks of a network that consist of positive nodes
 * (column "kpm" = 1 in the given table, keyed by node name) and at most k exception nodes (all
 * other nodes). Nodes are identified by the network's "name" column. The results and the graph of
 * the last run are kept for the callers.
 * <p>
 * The search is greedy: each connected component of positive nodes is a start; it grows by the
 * path of at most the remaining number of exception nodes that joins most positive nodes per
 * exception node spent, until no such path is left. Without benFree the budget left over is then
 * spent on neighbouring exception nodes (border exception nodes, which join nothing). Distinct
 * results are returned largest first.
 * <p>
 * Only the INES model (individual node exceptions) is implemented; every kpmModel runs it.
 */
public class KPM {

	private static List<Result> results = new ArrayList<Result>();
	private static KPMGraph kpmGraph = new KPMGraph();

	public static void run(CyNetwork network, CyTable kpmTable, int k, int resultsWanted,
			boolean unmappedNodesOnPositiveList, Set<String> unmappedNodes, int numberOfProcessors, boolean benFree,
			String kpmModel) {
		KPMGraph graph = new KPMGraph();
		CyTable nodeTable = network.getDefaultNodeTable();
		Map<CyNode, String> ids = new LinkedHashMap<CyNode, String>();
		for (CyNode node : network.getNodeList()) {
			String id = nodeTable.getRow(node.getSUID()).get(CyNetwork.NAME, String.class);
			ids.put(node, id != null ? id : String.valueOf(node.getSUID()));
			graph.adjacency.put(ids.get(node), new LinkedHashSet<String>());
		}
		for (CyEdge edge : network.getEdgeList()) {
			String source = ids.get(edge.getSource()), target = ids.get(edge.getTarget());
			graph.edges.add(new String[] { source, target });
			graph.adjacency.get(source).add(target);
			graph.adjacency.get(target).add(source);
		}

		Set<String> positive = new HashSet<String>();
		String key = kpmTable.getPrimaryKey().getName();
		for (CyRow row : kpmTable.getAllRows()) {
			Integer kpm = row.get("kpm", Integer.class);
			if (kpm != null && kpm == 1)
				positive.add(String.valueOf(row.getRaw(key)));
		}
		// unmapped nodes have no data; on the positive list they count as positive, else as exceptions
		if (unmappedNodesOnPositiveList)
			positive.addAll(unmappedNodes);

		List<Set<String>> starts = new ArrayList<Set<String>>();
		Set<String> covered = new HashSet<String>();
		for (String id : graph.adjacency.keySet())
			if (positive.contains(id) && !covered.contains(id)) {
				Set<String> component = new LinkedHashSet<String>();
				graph.addPositiveComponent(id, positive, component);
				covered.addAll(component);
				starts.add(component);
			}

		ForkJoinPool pool = new ForkJoinPool(Math.max(1, numberOfProcessors));
		List<Result> found;
		try {
			found = pool.submit(() -> starts.parallelStream().map(start -> graph.grow(start, positive, k, benFree))
					.collect(Collectors.toList())).join();
		} finally {
			pool.shutdown();
		}

		List<Result> distinct = new ArrayList<Result>();
		Set<Set<String>> nodeSets = new HashSet<Set<String>>();
		for (Result result : found)
			if (nodeSets.add(new HashSet<String>(result.getVisitedNodes().keySet())))
				distinct.add(result);
		distinct.sort(Comparator.comparingInt(Result::getFitness).reversed());
		results = new ArrayList<Result>(distinct.subList(0, Math.max(0, Math.min(resultsWanted, distinct.size()))));
		kpmGraph = graph;
	}

	public static List<Result> getResults() {
		return results;
	}

	public static KPMGraph getKPMGraph() {
		return kpmGraph;
	}

	/**
	 * Selects on the network the nodes of the given results and deselects all others: with union
	 * the nodes of any of them, else their core, the nodes they all share.
	 */
	public static void showResultsOnNetwork(CyTable nodeTable, CyNetwork network, List<Result> results,
			boolean union) {
		Set<String> nodes = new HashSet<String>();
		for (int i = 0; i < results.size(); i++) {
			Set<String> resultNodes = results.get(i).getVisitedNodes().keySet();
			if (union || i == 0)
				nodes.addAll(resultNodes);
			else
				nodes.retainAll(resultNodes);
		}
		for (CyNode node : network.getNodeList()) {
			String id = nodeTable.getRow(node.getSUID()).get(CyNetwork.NAME, String.class);
			network.getRow(node).set(CyNetwork.SELECTED, nodes.contains(id));
		}
	}

	/**
	 * The network KPM ran on, by node id.
	 */
	public static class KPMGraph {

		private Map<String, Set<String>> adjacency = new LinkedHashMap<String, Set<String>>();
		private List<String[]> edges = new ArrayList<String[]>();

		/**
		 * The edges, as {source, target}, whose both ends are among the given nodes.
		 */
		public List<String[]> getEdgesConnecting(Collection<String> nodeIds) {
			Set<String> nodes = new HashSet<String>(nodeIds);
			List<String[]> connecting = new ArrayList<String[]>();
			for (String[] edge : this.edges)
				if (nodes.contains(edge[0]) && nodes.contains(edge[1]))
					connecting.add(edge);
			return connecting;
		}

		/**
		 * Adds the positive node and all positive nodes connected to it over positive nodes.
		 */
		private void addPositiveComponent(String id, Set<String> positive, Set<String> component) {
			LinkedList<String> queue = new LinkedList<String>();
			if (component.add(id))
				queue.add(id);
			while (!queue.isEmpty())
				for (String neighbour : this.adjacency.get(queue.poll()))
					if (positive.contains(neighbour) && component.add(neighbour))
						queue.add(neighbour);
		}

		private Result grow(Set<String> start, Set<String> positive, int k, boolean benFree) {
			// closed under positive neighbours at every step
			Set<String> nodes = new LinkedHashSet<String>(start);
			int exceptions = 0;
			while (exceptions < k) {
				List<String> path = bestPath(nodes, positive, k - exceptions);
				if (path == null && !benFree)
					path = borderExceptionNode(nodes, positive);
				if (path == null)
					break;
				nodes.addAll(path);
				exceptions += path.size();
				for (String exception : path)
					for (String neighbour : this.adjacency.get(exception))
						if (positive.contains(neighbour))
							addPositiveComponent(neighbour, positive, nodes);
			}
			return new Result(nodes, exceptions);
		}

		/**
		 * The path of at most budget exception nodes, starting next to the nodes, that joins most new
		 * positive nodes per exception node; null if none joins any.
		 */
		private List<String> bestPath(Set<String> nodes, Set<String> positive, int budget) {
			// exception node -> the exception node before it on its path, null for the first one
			Map<String, String> previous = new LinkedHashMap<String, String>();
			List<String> level = new ArrayList<String>();
			for (String node : nodes)
				for (String neighbour : this.adjacency.get(node))
					if (!nodes.contains(neighbour) && !positive.contains(neighbour) && !previous.containsKey(neighbour)) {
						previous.put(neighbour, null);
						level.add(neighbour);
					}
			String best = null;
			int bestGain = 0, bestLength = 1;
			for (int length = 1; length <= budget && !level.isEmpty(); length++) {
				List<String> nextLevel = new ArrayList<String>();
				for (String exception : level) {
					Set<String> gained = new HashSet<String>();
					for (String neighbour : this.adjacency.get(exception))
						if (positive.contains(neighbour) && !nodes.contains(neighbour))
							addPositiveComponent(neighbour, positive, gained);
					if (gained.size() * bestLength > bestGain * length) {
						best = exception;
						bestGain = gained.size();
						bestLength = length;
					}
					for (String neighbour : this.adjacency.get(exception))
						if (!nodes.contains(neighbour) && !positive.contains(neighbour)
								&& !previous.containsKey(neighbour)) {
							previous.put(neighbour, exception);
							nextLevel.add(neighbour);
						}
				}
				level = nextLevel;
			}
			if (best == null)
				return null;
			LinkedList<String> path = new LinkedList<String>();
			for (String exception = best; exception != null; exception = previous.get(exception))
				path.addFirst(exception);
			return path;
		}

		/**
		 * The first exception node next to the nodes, as a path of one; null if there is none.
		 */
		private List<String> borderExceptionNode(Set<String> nodes, Set<String> positive) {
			for (String node : nodes)
				for (String neighbour : this.adjacency.get(node))
					if (!nodes.contains(neighbour) && !positive.contains(neighbour))
						return List.of(neighbour);
			return null;
		}
	}
}
