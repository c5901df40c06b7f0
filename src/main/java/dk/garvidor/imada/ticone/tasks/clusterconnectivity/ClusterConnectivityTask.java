/*
 * Tests whether selected clusters of a clustering are joined by more network edges than chance
 * would give, and reports the outcome as Cytoscape networks, a table and a result panel. The run
 * method matches cluster objects to network nodes through the nodes' "name" column and counts
 * edges for every ordered pair of clusters. It derives expected counts from node degrees divided
 * by the network's node count. It then pairs edges at random a chosen number of times to turn each
 * observed count into an empirical p-value. The constructor only captures inputs, all working maps
 * are local to run, and the static round helper formats the reported numbers.
 */
package dk.garvidor.imada.ticone.tasks.clusterconnectivity;

import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityPValueResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.gui.panels.connectivity.TiCoNEClusteringConnectivityResultPanel;
import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

/**
 * A Cytoscape task: its run method does all the work with the TaskMonitor it is given, and only
 * reads the fields set by the constructor.
 */
public class ClusterConnectivityTask extends AbstractTask {

	/**
	 * Source network. The value in its "name" column for each node is matched against
	 * ITimeSeriesObject.getName() of the cluster members, so objects and nodes pair up only where
	 * these strings agree.
	 */
	private CyNetwork network;

	/**
	 * The clusters to compare. Every ordered pair of them, including a cluster with itself, gets a
	 * count, an expected value and a p-value.
	 */
	private List<ICluster> selectedClusters;
	/**
	 * Gives the members of each cluster. Its list sizes are the denominators of the per-node
	 * probabilities, the expected counts and the %Out and %In columns.
	 */
	private IClusterObjectMapping pom;
	/**
	 * Number of random rounds. Each p-value is the number of rounds reaching the observed count
	 * divided by this value.
	 */
	private int numberPermutations;
	private TiCoNECytoscapeClusteringResult clusteringResult;
	/**
	 * Read in the constructor rather than in run, so the result wrapper is tied to the iteration
	 * that was current when the task was created.
	 */
	private int clusteringIteration;

	public ClusterConnectivityTask(CyNetwork network, TiCoNECytoscapeClusteringResult clusteringResult, IClusterObjectMapping pom, List<ICluster> clusters,
			int numberPermutations) {
		this.network = network;
		this.clusteringResult = clusteringResult;
		// the clusters are those of the clustering's current iteration
		this.clusteringIteration = clusteringResult.getClusterHistory().getIterationNumber();
		this.selectedClusters = clusters;
		this.pom = pom;
		this.numberPermutations = numberPermutations;
	}

	/**
	 * Steps run in a fixed order: observed counts, expected values, one network of strongest
	 * partners, random rounds, p-values, two annotated networks plus a table, and finally the
	 * result networks and the panel. A cancel during the rounds returns before any of the later
	 * output exists.
	 */
	@Override
	public void run(TaskMonitor tm) throws Exception {
		tm.setTitle("Cluster Connectivity");
		tm.setStatusMessage("Assessing connectivity between selected clusters.");

		// Get mapping from original nodes to Entrez Ids
		Map<String, CyNode> entrezToOrigNode = new HashMap<String, CyNode>();
		Map<CyNode, String> origNodeToEntrez = new HashMap<CyNode, String>();
		// Builds the name-to-node map and its reverse. If two nodes share a name, the later one in
		// the node list wins in entrezToOrigNode.
		for (CyNode node : network.getNodeList()) {
			String entrezId = (String) network.getRow(node).getRaw("name");
			entrezToOrigNode.put(entrezId, node);
			origNodeToEntrez.put(node, entrezId);
		}

		// Get mapping from gene to networks containing that gene
		Map<String, Set<ICluster>> entrezToNetworks = new HashMap<String, Set<ICluster>>();
		// One object name can map to several clusters when it belongs to more than one. Names that
		// match no network node are still recorded, but no edge ever reaches them.
		for (ICluster cluster : selectedClusters) {
			List<ITimeSeriesObject> objects = pom.getClusterObjects(cluster);

			for (ITimeSeriesObject o : objects) {
				String entrezId = o.getName();

				if (!entrezToNetworks.containsKey(entrezId)) {
					entrezToNetworks.put(entrezId, new HashSet<ICluster>());
				}

				entrezToNetworks.get(entrezId).add(cluster);
			}
		}

		// Record probability of edge per node
		Map<String, Double> nodeOutEdgeProbability = new HashMap<>();
		// Out-degree divided by node count. For example, a node with 5 outgoing edges in a
		// 100-node network gets 0.05. The in-probability map below is built the same way from
		// incoming edges.
		for (CyNode n : network.getNodeList()) {
			String entrezId = (String) network.getRow(n).getRaw("name");
			nodeOutEdgeProbability.put(entrezId,
					((double) network.getAdjacentEdgeList(n, CyEdge.Type.OUTGOING).size()) / network.getNodeCount());
		}
		Map<String, Double> nodeInEdgeProbability = new HashMap<>();
		for (CyNode n : network.getNodeList()) {
			String entrezId = (String) network.getRow(n).getRaw("name");
			nodeInEdgeProbability.put(entrezId,
					((double) network.getAdjacentEdgeList(n, CyEdge.Type.INCOMING).size()) / network.getNodeCount());
		}

		// Count degree of edges from a particular cluster
		Map<String, Integer> clusterOutEdgeDegree = new HashMap<String, Integer>();
		Map<String, Integer> clusterInEdgeDegree = new HashMap<String, Integer>();

		// Count edges from one subnet to another
		Map<ICluster, Map<ICluster, Integer>> counts = new HashMap<ICluster, Map<ICluster, Integer>>();
		// Pre-fills a zero for every ordered pair of selected clusters. This is why
		// counts.get(c1).get(c2) in the result loop, and the allEdgeCounts lookups built from
		// counts, never meet a missing key.
		for (ICluster p1 : selectedClusters) {
			counts.put(p1, new HashMap<ICluster, Integer>());
			for (ICluster p2 : selectedClusters) {
				counts.get(p1).put(p2, 0);
			}
		}

		Map<String, Map<ICluster, Integer>> nodeToClusterCounts = new HashMap<String, Map<ICluster, Integer>>();
		Map<String, Map<ICluster, Integer>> nodeFromClusterCounts = new HashMap<String, Map<ICluster, Integer>>();

		// Only edges with both endpoints in at least one selected cluster are counted. Each
		// combination of the source's clusters and the target's clusters adds one.
		for (CyEdge e : network.getEdgeList()) {
			CyNode source = e.getSource();
			String sourceEntrezId = (String) network.getRow(source).getRaw("name");
			Set<ICluster> sourceNetworks = entrezToNetworks.get(sourceEntrezId);
			CyNode target = e.getTarget();
			String targetEntrezId = (String) network.getRow(target).getRaw("name");
			Set<ICluster> targetNetworks = entrezToNetworks.get(targetEntrezId);

			// For example, a source in clusters A and B with a target in C adds one to both
			// counts[A][C] and counts[B][C], and two to nodeToClusterCounts for that source.
			if (sourceNetworks != null && targetNetworks != null) {
				for (ICluster sourceNet : sourceNetworks) {
					if (!clusterOutEdgeDegree.containsKey(sourceNet.toString())) {
						clusterOutEdgeDegree.put(sourceNet.toString(), 0);
					}
					if (!counts.containsKey(sourceNet)) {
						counts.put(sourceNet, new HashMap<ICluster, Integer>());
					}
					if (!nodeToClusterCounts.containsKey(sourceEntrezId)) {
						nodeToClusterCounts.put(sourceEntrezId, new HashMap<ICluster, Integer>());
					}
					if (!nodeFromClusterCounts.containsKey(targetEntrezId)) {
						nodeFromClusterCounts.put(targetEntrezId, new HashMap<ICluster, Integer>());
					}

					for (ICluster targetNet : targetNetworks) {
						if (!clusterInEdgeDegree.containsKey(targetNet.toString())) {
							clusterInEdgeDegree.put(targetNet.toString(), 0);
						}
						if (!counts.get(sourceNet).containsKey(targetNet)) {
							counts.get(sourceNet).put(targetNet, 0);
						}

						clusterOutEdgeDegree.put(sourceNet.toString(), clusterOutEdgeDegree.get(sourceNet.toString()) + 1);
						clusterInEdgeDegree.put(targetNet.toString(), clusterInEdgeDegree.get(targetNet.toString()) + 1);
						counts.get(sourceNet).put(targetNet, counts.get(sourceNet).get(targetNet) + 1);

						// Count edges to each cluster for a particular node
						if (!nodeToClusterCounts.get(sourceEntrezId).containsKey(targetNet)) {
							nodeToClusterCounts.get(sourceEntrezId).put(targetNet, 0);
						}
						nodeToClusterCounts.get(sourceEntrezId).put(targetNet,
								nodeToClusterCounts.get(sourceEntrezId).get(targetNet) + 1);

						// Count edges from each cluster for a particular node
						if (!nodeFromClusterCounts.get(targetEntrezId).containsKey(sourceNet)) {
							nodeFromClusterCounts.get(targetEntrezId).put(sourceNet, 0);
						}
						nodeFromClusterCounts.get(targetEntrezId).put(sourceNet,
								nodeFromClusterCounts.get(targetEntrezId).get(sourceNet) + 1);
					}
				}

				// Undirected edges are also counted from target to source, at both the cluster and
				// the node level. An undirected edge a–b with a in A and b in B gives
				// counts[A][B]=1 and counts[B][A]=1. When both ends lie in the same cluster,
				// counts for that cluster with itself rise by 2.
				if (!e.isDirected()) {
					if (!nodeToClusterCounts.containsKey(targetEntrezId)) {
						nodeToClusterCounts.put(targetEntrezId, new HashMap<ICluster, Integer>());
					}
					if (!nodeFromClusterCounts.containsKey(sourceEntrezId)) {
						nodeFromClusterCounts.put(sourceEntrezId, new HashMap<ICluster, Integer>());
					}

					for (ICluster targetNet : targetNetworks) {
						if (!counts.containsKey(targetNet)) {
							counts.put(targetNet, new HashMap<ICluster, Integer>());
						}

						for (ICluster sourceNet : sourceNetworks) {
							if (!counts.get(targetNet).containsKey(sourceNet)) {
								counts.get(targetNet).put(sourceNet, 0);
							}

							counts.get(targetNet).put(sourceNet, counts.get(targetNet).get(sourceNet) + 1);

							// If the edge is undirected, also count in the other
							// direction
							if (!nodeToClusterCounts.get(targetEntrezId).containsKey(sourceNet)) {
								nodeToClusterCounts.get(targetEntrezId).put(sourceNet, 0);
							}
							nodeToClusterCounts.get(targetEntrezId).put(sourceNet,
									nodeToClusterCounts.get(targetEntrezId).get(sourceNet) + 1);

							if (!nodeFromClusterCounts.get(sourceEntrezId).containsKey(targetNet)) {
								nodeFromClusterCounts.get(sourceEntrezId).put(targetNet, 0);
							}
							nodeFromClusterCounts.get(sourceEntrezId).put(targetNet,
									nodeFromClusterCounts.get(sourceEntrezId).get(targetNet) + 1);
						}
					}
				}
			}
		}

		// Calculate probability of observing a connection from a particular
		// node to a cluster
		Map<String, Map<ICluster, Double>> nodeToClusterEdgeProbability = new HashMap<String, Map<ICluster, Double>>();
		// Edges from a node into a cluster, divided by that cluster's size. A node with 3 edges
		// into a 10-member cluster gets 0.3.
		for (String entrezId : nodeToClusterCounts.keySet()) {
			nodeToClusterEdgeProbability.put(entrezId, new HashMap<ICluster, Double>());
			for (ICluster net : nodeToClusterCounts.get(entrezId).keySet()) {
				nodeToClusterEdgeProbability.get(entrezId).put(net,
						((double) nodeToClusterCounts.get(entrezId).get(net)) / pom.getClusterObjects(net).size());
			}
		}

		// Calculate probability of observing a connection from a cluster to a
		// particular node
		Map<String, Map<ICluster, Double>> nodeFromClusterEdgeProbability = new HashMap<String, Map<ICluster, Double>>();
		// Same ratio from the target side: edges arriving at a node from a cluster, divided by
		// that cluster's size.
		for (String entrezId : nodeFromClusterCounts.keySet()) {
			nodeFromClusterEdgeProbability.put(entrezId, new HashMap<ICluster, Double>());
			for (ICluster net : nodeFromClusterCounts.get(entrezId).keySet()) {
				nodeFromClusterEdgeProbability.get(entrezId).put(net,
						((double) nodeFromClusterCounts.get(entrezId).get(net)) / pom.getClusterObjects(net).size());
			}
		}

		// Calculate log-odds, or enrichment, of finding an edge to each cluster
		// per node
		Map<String, Map<ICluster, Double>> nodeToClusterLogOdds = new HashMap<String, Map<ICluster, Double>>();
		// Natural log of the node-to-cluster probability over the node's out-probability. With 0.3
		// and 0.05 the ratio is 6, and ln 6 ≈ 1.79. Pairs with no edges get no entry, so they stay
		// out of the median below.
		for (CyNode node : network.getNodeList()) {
			String entrezId = (String) network.getRow(node).getRaw("name");
			for (ICluster subnet : selectedClusters) {
				if (nodeToClusterCounts.containsKey(entrezId) && nodeToClusterCounts.get(entrezId).containsKey(subnet)) {
					if (!nodeToClusterLogOdds.containsKey(entrezId)) {
						nodeToClusterLogOdds.put(entrezId, new HashMap<ICluster, Double>());
					}

					double enrich = Math.log(nodeToClusterEdgeProbability.get(entrezId).get(subnet)
							/ nodeOutEdgeProbability.get(entrezId));
					nodeToClusterLogOdds.get(entrezId).put(subnet, enrich);
				}
			}
		}

		// Calculate edge enrichment between each pair of clusters
		Map<String, Map<String, Double>> clusterToClusterEnrichment = new HashMap<String, Map<String, Double>>();
		Map<String, Map<String, Double>> clusterToClusterExpectedOut = new HashMap<String, Map<String, Double>>();
		Map<String, Map<String, Double>> clusterToClusterExpectedIn = new HashMap<String, Map<String, Double>>();
		// For each ordered pair, sums the member degree probabilities of subnet1 into expected
		// counts and collects the log-odds of subnet1's members toward subnet2.
		for (ICluster subnet1 : selectedClusters) {

			clusterToClusterEnrichment.put(subnet1.toString(), new HashMap<String, Double>());
			clusterToClusterExpectedOut.put(subnet1.toString(), new HashMap<String, Double>());
			clusterToClusterExpectedIn.put(subnet1.toString(), new HashMap<String, Double>());
			for (ICluster subnet2 : selectedClusters) {

				double expectedOut = 0;
				double expectedIn = 0;
				List<Double> logOddsList = new ArrayList<Double>();
				List<ITimeSeriesObject> nodeList = pom.getClusterObjects(subnet1);

				// Members that are not network nodes add nothing to either sum.
				for (ITimeSeriesObject node : nodeList) {

					String entrezId = node.getName();
					if (nodeToClusterLogOdds.containsKey(entrezId)
							&& nodeToClusterLogOdds.get(entrezId).containsKey(subnet2)) {
						logOddsList.add(nodeToClusterLogOdds.get(entrezId).get(subnet2));
					}
					if (nodeOutEdgeProbability.containsKey(entrezId)) {
						expectedOut += nodeOutEdgeProbability.get(entrezId);
					}

					if (nodeInEdgeProbability.containsKey(entrezId)) {
						expectedIn += nodeInEdgeProbability.get(entrezId);
					}
				}

				// Scales by the second cluster's size. Out-probabilities summing to 0.1, times a
				// 20-member subnet2, give an expected 2.0 edges.
				expectedOut *= pom.getClusterObjects(subnet2).size();
				expectedIn *= pom.getClusterObjects(subnet2).size();
				clusterToClusterExpectedOut.get(subnet1.toString()).put(subnet2.toString(), expectedOut);
				clusterToClusterExpectedIn.get(subnet1.toString()).put(subnet2.toString(), expectedIn);

				double[] logOddsArray = new double[logOddsList.size()];
				for (int i = 0; i < logOddsList.size(); i++) {
					logOddsArray[i] = logOddsList.get(i);
				}

				// If no member of subnet1 has an edge into subnet2, the pair gets no enrichment
				// entry at all.
				if (logOddsArray.length > 0) {

					// Calculate cluster log-odds enrichment: median of
					// log-odds enrichments for an edge from each node in subnet1
					// to any node in subnet2
					Arrays.sort(logOddsArray);
					double median;
					// Even length averages the two middle values. The sorted list [0.1, 0.5, 0.9,
					// 1.2] gives (0.5 + 0.9) / 2 = 0.7.
					if (logOddsArray.length % 2 == 0) {
						median = (logOddsArray[logOddsArray.length / 2] + logOddsArray[logOddsArray.length / 2 - 1]) / 2;
					} else {
						median = logOddsArray[logOddsArray.length / 2];
					}
					clusterToClusterEnrichment.get(subnet1.toString()).put(subnet2.toString(), median);
				}
			}
		}

		// Create new network: clusters interconnected by strongest edge
		List<String> nodes = new ArrayList<String>();
		for (ICluster net : selectedClusters) {
			nodes.add(net.toString());
		}
		Map<String, List<String>> edges = new HashMap<String, List<String>>();
		// For each cluster, picks the other cluster it sends most edges to. With count starting at
		// -1, a partner is chosen even when every count is zero, provided another cluster exists.
		for (ICluster net1 : counts.keySet()) {

			ICluster max = null;
			int count = -1;

			// Retrieve edge with max score
			for (ICluster net2 : counts.get(net1).keySet()) {

				// Ignore loops: want to see interactions between clusters
				if (net2.equals(net1)) {
					continue;
				}

				int tmpCount = counts.get(net1).get(net2);
				// Strict comparison keeps the first maximum met. Ties therefore depend on HashMap
				// iteration order.
				if (tmpCount > count) {
					count = tmpCount;
					max = net2;
				}
			}

			if (max != null) {
				if (!edges.containsKey(net1.toString())) {
					edges.put(net1.toString(), new ArrayList<String>());
				}
				edges.get(net1.toString()).add(max.toString());
			}
		}

		// Network of cluster names in which each cluster has one edge, to its strongest partner.
		CyNetwork newNetwork = CyNetworkUtil.createNewNetwork("Cluster Connectivity", nodes, edges, true, true, null).getCyNetwork();

		// Create new network: clusters interconnected by all edges
		Map<String, List<String>> allEdges = new HashMap<String, List<String>>();
		Map<String, Integer> clusterNodeCounts = new HashMap<>();
		Map<String, Map<String, Double>> allEdgeCounts = new HashMap<String, Map<String, Double>>();

		// Unlike the strongest-partner network, this keeps every ordered pair including self
		// pairs, storing counts as doubles for the edge columns.
		for (ICluster net1 : counts.keySet()) {

			clusterNodeCounts.put(net1.toString(), pom.getClusterObjects(net1).size());
			for (ICluster net2 : counts.get(net1).keySet()) {
				int tmpCount = counts.get(net1).get(net2);

				if (!allEdges.containsKey(net1.toString())) {
					allEdges.put(net1.toString(), new ArrayList<String>());
				}
				allEdges.get(net1.toString()).add(net2.toString());

				if (!allEdgeCounts.containsKey(net1.toString())) {
					allEdgeCounts.put(net1.toString(), new HashMap<String, Double>());
				}
				allEdgeCounts.get(net1.toString()).put(net2.toString(), (double) tmpCount);
			}
		}

		// Prints the observed counts to standard output.
		System.out.println(allEdgeCounts);

		Map<String, Integer> clusterTotalOutDegree = new HashMap<>();
		Map<String, Double> clusterAvgOutDegree = new HashMap<>();
		// Sums the outgoing edges of each cluster's members. The average divides by cluster size,
		// so an empty cluster gives 0/0, which is NaN.
		for (ICluster subnet : selectedClusters) {
			double avgDegree = 0;
			for (ITimeSeriesObject node : pom.getClusterObjects(subnet)) {
				String entrezId = node.getName();
				CyNode origNode = entrezToOrigNode.get(entrezId);
				// an object that is no node of the network has no edges
				if (origNode != null)
					avgDegree += network.getAdjacentEdgeList(origNode, CyEdge.Type.OUTGOING).size();
			}
			clusterTotalOutDegree.put(subnet.toString(), (int) avgDegree);
			avgDegree /= pom.getClusterObjects(subnet).size();
			clusterAvgOutDegree.put(subnet.toString(), avgDegree);
		}

		// Retrieve counts/probabilities
		Map<String, Map<String, Integer>> clusterPairsEdgeCountLarger = new HashMap<String, Map<String, Integer>>();
		// clusterPairsEdgeCountLarger is still empty at this point, so the loop below adds nothing
		// and an empty map is printed. iterationNumber is reset to numberPermutations before the
		// rounds.
		int iterationNumber = 5;

		// Record cluster p-values
		Map<String, Map<String, Double>> clusterPairsPvals = new HashMap<String, Map<String, Double>>();
		for (String cl1 : clusterPairsEdgeCountLarger.keySet()) {
			clusterPairsPvals.put(cl1, new HashMap<String, Double>());
			for (String cl2 : clusterPairsEdgeCountLarger.get(cl1).keySet()) {
				clusterPairsPvals.get(cl1).put(cl2,
						((double) clusterPairsEdgeCountLarger.get(cl1).get(cl2)) / iterationNumber);
			}
		}
		System.out.println(clusterPairsPvals);

		// Lists every node name of the network.
		List<String> randomNodes = new ArrayList<String>();
		for (CyNode node : network.getNodeList()) {
			String entrezId = (String) network.getRow(node).getRaw("name");
			randomNodes.add(entrezId);
		}

		// Collect edge targets per source
		Map<String, List<String>> randomEdges = new HashMap<String, List<String>>();
		// Groups edge targets by source name. Parallel edges put the same target in the list more
		// than once.
		for (CyEdge edge : network.getEdgeList()) {
			String sourceEntrezId = origNodeToEntrez.get(edge.getSource());
			String targetEntrezId = origNodeToEntrez.get(edge.getTarget());

			if (!randomEdges.containsKey(sourceEntrezId)) {
				randomEdges.put(sourceEntrezId, new ArrayList<String>());
			}
			randomEdges.get(sourceEntrezId).add(targetEntrezId);

		}

		// Fresh map for the directed tallies of rounds whose random count reaches the observed
		// count.
		clusterPairsEdgeCountLarger = new HashMap<String, Map<String, Integer>>();
		// the same for the edges between two clusters in either direction
		Map<Pair<ICluster, ICluster>, Integer> undirectedEdgeCountLarger = new HashMap<>();
		// Every ordered pair starts at zero, so zero permutations give p-values of 0/0 (NaN).
		for (ICluster sourceNet : selectedClusters) {
			clusterPairsEdgeCountLarger.put(sourceNet.toString(), new HashMap<String, Integer>());
			for (ICluster targetNet : selectedClusters) {
				clusterPairsEdgeCountLarger.get(sourceNet.toString()).put(targetNet.toString(), 0);
				undirectedEdgeCountLarger.put(Pair.of(sourceNet, targetNet), 0);
			}
		}
		// Progress starts at 0 and rises by one step per round.
		tm.setProgress(0);
		iterationNumber = numberPermutations;
		// One random round per permutation. In each round every edge keeps its source and takes
		// the target of a randomly drawn edge, so cluster sizes and node degrees stay fixed while
		// the links move.
		for (int iteration = 0; iteration < iterationNumber; iteration++) {

			// A new unseeded Random each round, so repeated runs give different p-values.
			Random r = new Random();

			List<CyEdge> cyEdges = network.getEdgeList();

			Map<String, Map<String, Integer>> interRandomClusterEdgeCount = new HashMap<String, Map<String, Integer>>();
			for (int i = 0; i < cyEdges.size(); i++) {
				CyEdge thisEdge = cyEdges.get(i);
				// The partner is drawn uniformly from all edges with replacement. For edges a→b
				// and c→d, drawing c→d for a→b counts the pseudo edge a→d.
				CyEdge otherEdge = cyEdges.get(r.nextInt(cyEdges.size()));

				// switch targets with the partner edge; an edge drawn as its own partner keeps its target
				String source1 = (String) network.getRow(thisEdge.getSource()).getRaw("name");
				String source2 = (String) network.getRow(otherEdge.getSource()).getRaw("name");
				String target1;
				String target2;

				target1 = (String) network.getRow(thisEdge.getTarget()).getRaw("name");
				target2 = (String) network.getRow(otherEdge.getTarget()).getRaw("name");

				Set<ICluster> sourceNetworks = entrezToNetworks.containsKey(source1)
						? entrezToNetworks.get(source1)
						: new HashSet<ICluster>();
				// Each edge counts once, as source1 to target2, so a round has as many edges as the network.
				// Endpoints in no selected cluster get an empty set and add nothing.
				Set<ICluster> targetNetworks = entrezToNetworks.containsKey(target2)
						? entrezToNetworks.get(target2)
						: new HashSet<ICluster>();

				// As with observed edges, each pairing of source membership and target membership
				// adds one.
				for (ICluster sourceNet : sourceNetworks) {
					if (!interRandomClusterEdgeCount.containsKey(sourceNet.toString())) {
						interRandomClusterEdgeCount.put(sourceNet.toString(), new HashMap<String, Integer>());
					}

					for (ICluster targetNet : targetNetworks) {
						if (!interRandomClusterEdgeCount.get(sourceNet.toString())
								.containsKey(targetNet.toString())) {
							interRandomClusterEdgeCount.get(sourceNet.toString()).put(targetNet.toString(), 0);
						}
						interRandomClusterEdgeCount.get(sourceNet.toString()).put(targetNet.toString(),
								interRandomClusterEdgeCount.get(sourceNet.toString()).get(targetNet.toString()) + 1);
					}
				}

			}

			// Pairs with no random edges get an explicit zero, so the undirected comparison below
			// can read every ordered pair.
			for (ICluster sourceNet : selectedClusters) {
				if (!interRandomClusterEdgeCount.containsKey(sourceNet.toString())) {
					interRandomClusterEdgeCount.put(sourceNet.toString(), new HashMap<String, Integer>());
				}

				if (!clusterPairsEdgeCountLarger.containsKey(sourceNet.toString())) {
					clusterPairsEdgeCountLarger.put(sourceNet.toString(), new HashMap<String, Integer>());
				}
				for (ICluster targetNet : selectedClusters) {
					if (!interRandomClusterEdgeCount.get(sourceNet.toString()).containsKey(targetNet.toString())) {
						interRandomClusterEdgeCount.get(sourceNet.toString()).put(targetNet.toString(), 0);
					}

					// Observed directed count for the pair, or 0 if absent.
					int origCount = allEdgeCounts.containsKey(sourceNet.toString())
							&& allEdgeCounts.get(sourceNet.toString()).containsKey(targetNet.toString())
									? (int) (double) allEdgeCounts.get(sourceNet.toString()).get(targetNet.toString())
									: 0;

					if (!clusterPairsEdgeCountLarger.get(sourceNet.toString()).containsKey(targetNet.toString())) {
						clusterPairsEdgeCountLarger.get(sourceNet.toString()).put(targetNet.toString(), 0);
					}
					// Ties count as reaching the observed value. Over 1000 rounds, 37 such rounds
					// give a p-value of 0.037.
					if (interRandomClusterEdgeCount.get(sourceNet.toString()).get(targetNet.toString()) >= origCount) {
						clusterPairsEdgeCountLarger.get(sourceNet.toString()).put(targetNet.toString(),
								clusterPairsEdgeCountLarger.get(sourceNet.toString()).get(targetNet.toString()) + 1);
					}

				}
			}

			// Compares the sum of both directions. A cluster paired with itself is counted once,
			// not twice.
			for (ICluster sourceNet : selectedClusters) {
				for (ICluster targetNet : selectedClusters) {
					String s = sourceNet.toString(), t = targetNet.toString();
					// Both lookups succeed because the previous loop filled every ordered pair
					// with a value.
					int randomCount = interRandomClusterEdgeCount.get(s).get(t)
							+ (s.equals(t) ? 0 : interRandomClusterEdgeCount.get(t).get(s));
					double origCount = allEdgeCounts.get(s).get(t) + (s.equals(t) ? 0 : allEdgeCounts.get(t).get(s));
					undirectedEdgeCountLarger.merge(Pair.of(sourceNet, targetNet), randomCount >= origCount ? 1 : 0,
							Integer::sum);
				}
			}

			// Prints one console mark per round and starts a new line after every 100.
			System.out.print("+");
			if ((iteration + 1) % 100 == 0) {
				System.out.println();
			}

			tm.setStatusMessage("Permuting Data And Calculating P-Values");
			// Reports iteration / total, so the last value shown in the loop is (n-1)/n.
			tm.setProgress(((double) iteration / iterationNumber));

			// Check for cancel status
			if (cancelled) {
				return;
			}

		}

		// Record cluster p-values
		clusterPairsPvals = new HashMap<String, Map<String, Double>>();
		// With zero permutations every p-value is 0/0, i.e. NaN.
		for (String cl1 : clusterPairsEdgeCountLarger.keySet()) {
			// Directed p-value per ordered pair: rounds reaching the observed count divided by the
			// number of rounds.
			clusterPairsPvals.put(cl1, new HashMap<String, Double>());
			for (String cl2 : clusterPairsEdgeCountLarger.get(cl1).keySet()) {
				clusterPairsPvals.get(cl1).put(cl2,
						((double) clusterPairsEdgeCountLarger.get(cl1).get(cl2)) / iterationNumber);
			}
		}
		System.out.println(clusterPairsPvals);

		// Needed at the end to register the summary table.
		CyTableManager cyTableManager = CyTiCoNEActivator.getAppAdapter().getCyTableManager();
		// First output network, with all cluster pairs. Its edges carry the observed count in a
		// "degree" column.
		newNetwork = CyNetworkUtil.createNewNetwork("Cluster Connectivity", nodes, allEdges, true, true, null).getCyNetwork();
		newNetwork.getRow(newNetwork).set("name", "Cluster Connectivity: Inter-Edge Counts");

		CyTable edgeTable = newNetwork.getDefaultEdgeTable();

		// Created as immutable, so the column cannot be deleted later.
		edgeTable.createColumn("degree", Double.class, true);

		// Node names of the new network are read back to find the count for each edge.
		for (CyEdge edge : newNetwork.getEdgeList()) {
			CyNode source = edge.getSource();
			String sourceName = newNetwork.getDefaultNodeTable().getRow(source.getSUID()).get("name", String.class);
			CyNode target = edge.getTarget();
			String targetName = newNetwork.getDefaultNodeTable().getRow(target.getSUID()).get("name", String.class);

			// The lookup resolves only when node names equal the ICluster.toString() keys used to
			// build nodes and allEdges.
			edgeTable.getRow(edge.getSUID()).set("degree", allEdgeCounts.get(sourceName).get(targetName));
		}

		// Summary table with a Long primary key named "name". Its rows are keyed by edge SUIDs of
		// the next network, so each row belongs to one cluster pair.
		CyTableFactory tableFactory = CyTiCoNEActivator.getAppAdapter().getCyTableFactory();
		CyTable newTable = tableFactory.createTable("Cluster Connectivity: Inter-Edge Counts", "name",
				Long.class, true, true);
		newTable.createColumn("Source Cluster", String.class, true);
		newTable.createColumn("Target Cluster", String.class, true);
		newTable.createColumn("Out", Double.class, true);
		newTable.createColumn("%Out", Double.class, true);
		newTable.createColumn("E(Out)", Double.class, true);
		newTable.createColumn("FC(Out)", Double.class, true);
		newTable.createColumn("P(Out>=T)", Double.class, true);
		newTable.createColumn("In", Double.class, true);
		newTable.createColumn("%In", Double.class, true);
		newTable.createColumn("E(In)", Double.class, true);
		newTable.createColumn("FC(In)", Double.class, true);

		// Second output network. Its edges carry enrichment, degree and p-value, and its edge
		// SUIDs key the rows of the summary table.
		newNetwork = CyNetworkUtil.createNewNetwork("Cluster Connectivity", nodes, allEdges, true, true, null).getCyNetwork();
		CyTable edgeTable1 = newNetwork.getDefaultEdgeTable();

		edgeTable1.createColumn("enrichment", Double.class, true);
		edgeTable1.createColumn("degree", Double.class, true);
		edgeTable1.createColumn("pval", Double.class, true);

		newNetwork.getRow(newNetwork).set("name", "Cluster Connectivity: Degree Enrichment");

		for (CyEdge edge : newNetwork.getEdgeList()) {
			CyNode source = edge.getSource();
			String sourceName = newNetwork.getDefaultNodeTable().getRow(source.getSUID()).get("name", String.class);
			CyNode target = edge.getTarget();
			String targetName = newNetwork.getDefaultNodeTable().getRow(target.getSUID()).get("name", String.class);

			// getRow creates the row for this SUID if it does not exist yet.
			CyRow row = newTable.getRow(edge.getSUID());
			row.set("Source Cluster", sourceName);
			row.set("Target Cluster", targetName);

			double outdegree = allEdgeCounts.get(sourceName).get(targetName);
			row.set("Out", outdegree);
			row.set("E(Out)", round(clusterToClusterExpectedOut.get(sourceName).get(targetName), 3));
			// Observed edges over all possible ordered member pairs. With 12 edges between
			// clusters of 4 and 6 members this is 12/24 = 0.5.
			row.set("%Out",
					round(
							outdegree / clusterNodeCounts.get(sourceName) / clusterNodeCounts.get(targetName), 3));
			// Observed over expected. 4 edges against an expected 2.0 gives 2.0. An expected value
			// of zero gives Infinity or NaN, which round passes through unchanged.
			row.set("FC(Out)", round(outdegree
					/ clusterToClusterExpectedOut.get(sourceName).get(targetName),
					3));
			// Rounded to 5 places in the table but to 3 places on the network edges below.
			row.set("P(Out>=T)", round(clusterPairsPvals.get(sourceName).get(targetName), 5));

			// In is the count in the reverse direction, from target cluster to source cluster. Its
			// expected value comes from the in-probabilities of the source cluster's members.
			double indegree = allEdgeCounts.get(targetName).get(sourceName);
			row.set("In", indegree);
			row.set("E(In)", round(clusterToClusterExpectedIn.get(sourceName).get(targetName), 3));
			row.set("%In",
					round(
							indegree / clusterNodeCounts.get(targetName) / clusterNodeCounts.get(sourceName), 3));
			row.set("FC(In)", round(indegree
					/ clusterToClusterExpectedIn.get(sourceName).get(targetName),
					3));

			// Same ratio as FC(Out), stored on the network edge.
			edgeTable1.getRow(edge.getSUID()).set("enrichment", round(outdegree / clusterToClusterExpectedOut
					.get(sourceName).get(targetName), 3));
			edgeTable1.getRow(edge.getSUID()).set("degree", outdegree);
			edgeTable1.getRow(edge.getSUID())
					.set("pval", round(clusterPairsPvals.get(sourceName).get(targetName), 3));
		}

		// Registered only after all rows are filled.
		cyTableManager.addTable(newTable);

		// The result for the Connectivity panel: for each ordered pair of the selected clusters the
		// edges from the first to the second, and the edges between them in either direction, each
		// with its expected number, log2 of observed over expected and p-value.
		Map<Pair<ICluster, ICluster>, Integer> directedCounts = new HashMap<>(), undirectedCounts = new HashMap<>();
		Map<Pair<ICluster, ICluster>, Double> directedExpected = new HashMap<>(), undirectedExpected = new HashMap<>(),
				directedLogOdds = new HashMap<>(), undirectedLogOdds = new HashMap<>(), directedPvals = new HashMap<>(),
				undirectedPvals = new HashMap<>();
		// Builds the panel data for every ordered pair of selected clusters, keyed by the cluster
		// objects themselves rather than by their names.
		for (ICluster c1 : selectedClusters) {
			for (ICluster c2 : selectedClusters) {
				Pair<ICluster, ICluster> pair = Pair.of(c1, c2);
				String s = c1.toString(), t = c2.toString();
				boolean self = s.equals(t);
				int directed = counts.get(c1).get(c2);
				// A cluster paired with itself is counted once. This matches the undirected
				// permutation comparison.
				int undirected = directed + (self ? 0 : counts.get(c2).get(c1));
				double expected = clusterToClusterExpectedOut.get(s).get(t);
				double expectedUndirected = expected + (self ? 0 : clusterToClusterExpectedOut.get(t).get(s));
				directedCounts.put(pair, directed);
				undirectedCounts.put(pair, undirected);
				directedExpected.put(pair, expected);
				undirectedExpected.put(pair, expectedUndirected);
				// Log base 2 via the ratio of natural logs. 8 observed edges against 2 expected
				// gives log2(4) = 2. No observed edges gives -Infinity, and zero over zero gives
				// NaN.
				directedLogOdds.put(pair, Math.log(directed / expected) / Math.log(2));
				undirectedLogOdds.put(pair, Math.log(undirected / expectedUndirected) / Math.log(2));
				directedPvals.put(pair, clusterPairsPvals.get(s).get(t));
				// Undirected p-value: rounds where the two-way random count reached the two-way
				// observed count, divided by the number of rounds.
				undirectedPvals.put(pair, ((double) undirectedEdgeCountLarger.get(pair)) / iterationNumber);
			}
		}
		// Bundles the directed and undirected results, the p-values and the clustering iteration
		// captured in the constructor.
		ConnectivityResultWrapper result = new ConnectivityResultWrapper(clusteringResult, clusteringIteration,
				new ConnectivityResult(clusteringResult, directedCounts, directedExpected, directedLogOdds),
				new ConnectivityResult(clusteringResult, undirectedCounts, undirectedExpected, undirectedLogOdds),
				new ConnectivityPValueResult(directedPvals, undirectedPvals));
		// Each connectivity network is created first and then handed to the matching call that
		// adds p-values to it.
		CyNetworkUtil.addPvaluesToDirectedConnectivityNetwork(result,
				CyNetworkUtil.createDirectedConnectivityNetwork(result));
		CyNetworkUtil.addPvaluesToUndirectedConnectivityNetwork(result,
				CyNetworkUtil.createUndirectedConnectivityNetwork(result));
		// The panel is constructed for its own effect. No reference to it is kept here.
		new TiCoNEClusteringConnectivityResultPanel(clusteringResult, result);
	}

	/**
	 * Rounds half up to the given number of decimal places. A negative number of places throws
	 * IllegalArgumentException.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		// NaN and infinite values must return early, because new BigDecimal(double) throws
		// NumberFormatException for them.
		if (Double.isNaN(value))
			return value;
		if (Double.isInfinite(value))
			return value;

		// BigDecimal(double) uses the exact binary value. So 0.125 rounds to 0.13 at 2 places,
		// while 2.675, stored slightly below itself, rounds to 2.67.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
}
