/*
 * Measures how strongly clusters of time-series objects are linked through the edges of a network,
 * per ordered or unordered cluster pair. Callers first prune the kept cluster-object mapping and
 * the network down to shared names and build the name-to-cluster index with initEntrezToNetworks.
 * After that they either compare observed edge counts with node-degree-based expectations or run a
 * permutation test. Both routes express enrichment as log2 of observed over expected and store a
 * ConnectivityResult on the network, which later calls reuse as a cache. The p-value run keeps its
 * calculator in a field so that cancel can stop it.
 */
package dk.garvidor.imada.ticone.connectivity;

import cern.colt.bitvector.BitMatrix;
import cern.colt.function.IntIntProcedure;

import de.wiwie.wiutils.utils.ArraysExt;

import dk.garvidor.imada.ticone.clustering.BasicClusterPairFitnessScore;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.IShuffleClustering;
import dk.garvidor.imada.ticone.clustering.IShuffleClusteringWithPrototypeRecalculation;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingClustersDegreePreserving;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingDataset;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingPrototypes;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringWithRandomPrototypes;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.pair.ClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberDirectedConnectingEdges;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberUndirectedConnectingEdges;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.IObjectList;
import dk.garvidor.imada.ticone.fitness.IFitnessScore;
import dk.garvidor.imada.ticone.network.ITiCoNENetwork;
import dk.garvidor.imada.ticone.network.ITiCoNENetworkNode;
import dk.garvidor.imada.ticone.network.TiCoNENetworkEdge;
import dk.garvidor.imada.ticone.network.TiCoNENetworkImpl;
import dk.garvidor.imada.ticone.network.TiCoNENetworkNodeImpl;
import dk.garvidor.imada.ticone.network.kdtree.DistanceFunction;
import dk.garvidor.imada.ticone.network.kdtree.SquareEuclideanDistanceFunction;
import dk.garvidor.imada.ticone.network.permute.IShuffleNetwork;
import dk.garvidor.imada.ticone.permute.CreateRandomPrototypes;
import dk.garvidor.imada.ticone.permute.IShuffle;
import dk.garvidor.imada.ticone.permute.ShuffleDatasetGlobally;
import dk.garvidor.imada.ticone.permute.ShuffleDatasetRowwise;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.statistics.CalculateClusterPairPValues;
import dk.garvidor.imada.ticone.statistics.CalculateConnectivityPValues;
import dk.garvidor.imada.ticone.statistics.MultiplyPValues;
import dk.garvidor.imada.ticone.statistics.PValueCalculationException;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.statistics.PermutationTestChangeEvent;
import dk.garvidor.imada.ticone.util.TiCoNETask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Extends TiCoNETask, whose fireProgress reports permutation progress and whose cancel is extended
 * below.
 */
public class TiCoNEClusterConnectivityTask extends TiCoNETask {

	public enum ConnectivityType {
		PERMUTATION_TEST, DIRECTED, UNDIRECTED
	}

	protected TiCoNEClusteringResult clusteringResult;
	protected List<ICluster> selectedClusters;
	/**
	 * Working cluster-object mapping, set to pom.copy() in the constructor; the pruning, counting
	 * and expectation methods all read or edit this kept mapping.
	 */
	protected IClusterObjectMapping pom;
	protected int numberPermutations;
	protected boolean twoSidedPermutationTest;
	protected IShuffle permutationFunction;

	/**
	 * Lazily built index from object name to the selected cluster holding it; it stays null until
	 * initEntrezToNetworks runs.
	 */
	protected Map<String, ICluster> entrezToClusters;

	/**
	 * Default distance function, set at construction.
	 */
	protected DistanceFunction kdTreeDistanceFunction = new SquareEuclideanDistanceFunction();

	/**
	 * Per cluster pair, one permuted edge count per permutation; these maps are refilled only when
	 * calculatePValues gets object-specific permutation values, and otherwise keep their earlier
	 * content or stay null.
	 */
	Map<Pair<ICluster, ICluster>, List<Integer>> permutationEdgeCountsDirected;
	Map<Pair<ICluster, ICluster>, List<Integer>> permutationEdgeCountsUndirected;

	/**
	 * Permutation applied during the p-value test, derived from permutationFunction inside
	 * calculatePValues.
	 */
	protected IShuffle<?> shuffleClusteringPair;

	/**
	 * Kept in a field so cancel can reach the calculation while it runs.
	 */
	protected CalculateClusterPairPValues calculatePvalues;

	/**
	 * Holds the observed feature values of every cluster pair; replaced by a new store on each
	 * calculatePValues call.
	 */
	protected IFeatureStore<IClusterPair> clusterPairFeatureStore;

	public <N extends ITiCoNENetworkNode> TiCoNEClusterConnectivityTask(
			ITiCoNENetwork<N, ? extends TiCoNENetworkEdge<N>> network, TiCoNEClusteringResult clusteringResult,
			IClusterObjectMapping pom, List<ICluster> clusters, int numberPermutations, boolean twoSidedPermutationTest,
			IShuffle permutationFunction) {
		this.clusteringResult = clusteringResult;
		this.selectedClusters = clusters;
		// removeObjectsNotInNetwork later deletes objects from this kept mapping, not from the
		// argument passed in.
		this.pom = pom.copy();

		this.numberPermutations = numberPermutations;

		this.twoSidedPermutationTest = twoSidedPermutationTest;

		this.permutationFunction = permutationFunction;
	}

	public Map<String, ICluster> initEntrezToNetworks() {
		// Built only once; later calls return the same map even if selectedClusters or pom changed
		// since.
		if (this.entrezToClusters == null) {
			this.entrezToClusters = new HashMap<>();
			for (ICluster cluster : this.selectedClusters) {
				List<ITimeSeriesObject> objects = this.pom.getClusterObjects(cluster);
				for (ITimeSeriesObject o : objects) {
					String entrezId = o.getName();
					// An object name found in several selected clusters maps to whichever of them
					// is visited last.
					this.entrezToClusters.put(entrezId, cluster);
				}
			}
		}
		return this.entrezToClusters;
	}

	protected Map<ICluster, Map<ICluster, Integer>> getDirectedEdgesBetweenClusters(
			Map<String, ICluster> entrezToNetworks, Set<ICluster> selectedClusters, TiCoNENetworkImpl network) {
		// Read with row n1 as source and column n2 as target, so each set bit counts in one
		// direction only.
		BitMatrix connectedNodes = network.getConnectedNodesArray(false);
		// Every ordered pair of selected clusters starts at zero, so pairs without edges still
		// appear in the result.
		Map<ICluster, Map<ICluster, Integer>> counts = new HashMap<>();
		for (ICluster c1 : selectedClusters) {
			Map<ICluster, Integer> tmp = new HashMap<>();
			for (ICluster c2 : selectedClusters) {
				tmp.put(c2, 0);
			}
			counts.put(c1, tmp);
		}
		for (int n1 = 0; n1 < connectedNodes.rows(); n1++) {
			TiCoNENetworkNodeImpl sourceNode = network.getNetworkWideNodeIdToNode().get(n1);
			// Indices that have no node in the id map are skipped.
			if (sourceNode == null)
				continue;
			String sourceEntrezId = sourceNode.getName();
			ICluster sourceNet = entrezToNetworks.get(sourceEntrezId);
			for (int n2 = 0; n2 < connectedNodes.columns(); n2++) {
				TiCoNENetworkNodeImpl targetNode = network.getNetworkWideNodeIdToNode().get(n2);
				if (targetNode == null)
					continue;
				if (connectedNodes.get(n1, n2)) {
					String targetEntrezId = targetNode.getName();
					ICluster targetNet = entrezToNetworks.get(targetEntrezId);
					// Only edges whose ends both lie in selected clusters are counted; edges
					// touching unclustered or unselected nodes are dropped.
					if (sourceNet != null && targetNet != null && selectedClusters.contains(sourceNet)
							&& selectedClusters.contains(targetNet)) {
						// These guards make both directions present even for a cluster missing
						// from the pre-filled map, although only source to target is incremented.
						if (!counts.containsKey(sourceNet))
							counts.put(sourceNet, new HashMap<>());
						if (!counts.get(sourceNet).containsKey(targetNet))
							counts.get(sourceNet).put(targetNet, 0);
						if (!counts.containsKey(targetNet))
							counts.put(targetNet, new HashMap<>());
						if (!counts.get(targetNet).containsKey(sourceNet))
							counts.get(targetNet).put(sourceNet, 0);
						// An edge from a node in A to a node in B adds one to counts[A][B] only;
						// counts[B][A] grows only for an edge going the other way.
						counts.get(sourceNet).put(targetNet, counts.get(sourceNet).get(targetNet) + 1);
					}
				}
			}
		}
		return counts;
	}

	protected ConnectivityResult getEnrichmentDirectedEdgesBetweenClustersNodeDegrees(TiCoNENetworkImpl network) {
		// Cached on the network: the count runs only when no directed enrichment is stored there
		// yet, including one stored by calculatePValues.
		if (network.getDirectedEnrichment() == null) {
			System.out.print("Calculating directed connectivity enrichment ...");
			// Reads this.entrezToClusters directly, so initEntrezToNetworks must have run first.
			Map<ICluster, Map<ICluster, Integer>> counts = this.getDirectedEdgesBetweenClusters(this.entrezToClusters,
					new HashSet<>(this.selectedClusters), network);

			Map<Pair<ICluster, ICluster>, Integer> edgeCounts = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> exp = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> enrichments = new HashMap<>();

			for (ICluster cl1 : counts.keySet()) {
				for (ICluster cl2 : counts.get(cl1).keySet()) {
					Pair<ICluster, ICluster> pair = Pair.of(cl1, cl2);
					int observed = counts.get(cl1).get(cl2);

					edgeCounts.put(pair, observed);

					double expected = this.getExpectedDirectedEdgesBetweenClustersNodeDegrees(cl1, cl2, this.pom,
							network);
					// log10(x)/log10(2) is log2 of observed over expected, done in double
					// division: 8 observed against 2 expected gives 2, and 0 observed gives
					// negative infinity.
					double enrichment = Math.log10(observed / expected) / Math.log10(2);
					exp.put(pair, expected);
					enrichments.put(pair, enrichment);
				}
			}

			ConnectivityResult result = new ConnectivityResult(clusteringResult, network, edgeCounts, exp, enrichments);

			network.setDirectedEnrichment(result);
			System.out.println(" done");
		}

		return network.getDirectedEnrichment();
	}

	protected ConnectivityResult getEnrichmentUndirectedEdgesBetweenClustersNodeDegrees(TiCoNENetworkImpl network) {
		// Cached on the network like the directed variant; a stored result is returned unchanged.
		if (network.getUndirectedEnrichment() == null) {
			System.out.print("Calculating undirected connectivity enrichment ...");

			// Each unordered pair appears under both orders with the same count, so each order
			// gets its own, equal, expected value.
			Map<Pair<ICluster, ICluster>, Integer> counts = this.getUndirectedEdgesBetweenClusters(
					this.entrezToClusters, new HashSet<>(this.selectedClusters), network);

			Map<Pair<ICluster, ICluster>, Double> exp = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> enrichments = new HashMap<>();

			for (Pair<ICluster, ICluster> clusterPair : counts.keySet()) {
				ICluster cl1 = clusterPair.getLeft();
				ICluster cl2 = clusterPair.getRight();
				double expected = this.getExpectedUndirectedEdgesBetweenClustersNodeDegrees(cl1, cl2, this.pom,
						network);
				int observed = counts.get(clusterPair);
				double enrichment = Math.log10(observed / expected) / Math.log10(2);
				exp.put(clusterPair, expected);
				enrichments.put(clusterPair, enrichment);
			}

			ConnectivityResult result = new ConnectivityResult(clusteringResult, network, counts, exp, enrichments);
			network.setUndirectedEnrichment(result);

			System.out.println(" done");
		}
		return network.getUndirectedEnrichment();
	}

	/**
	 * 
	 * @param entrezToClusters
	 * @param selectedClusters
	 * @param network
	 * @return link counts
	 */
	protected Map<Pair<ICluster, ICluster>, Integer> getUndirectedEdgesBetweenClusters(
			Map<String, ICluster> entrezToClusters, Set<ICluster> selectedClusters, TiCoNENetworkImpl network) {
		BitMatrix connectedNodes = network.getConnectedNodesArray(true);
		Map<Pair<ICluster, ICluster>, Integer> counts = new HashMap<>();
		for (ICluster c1 : selectedClusters) {
			for (ICluster c2 : selectedClusters) {
				counts.put(Pair.of(c1, c2), 0);
			}
		}

		// Called once per set bit; returning true keeps the iteration going, and the cached ids
		// let consecutive bits that share a node index skip the lookup.
		connectedNodes.forEachCoordinateInState(true, new IntIntProcedure() {
			int lastSourceId = -1;
			int lastTargetId = -1;
			TiCoNENetworkNodeImpl sourceNode;
			TiCoNENetworkNodeImpl targetNode;
			ICluster sourceNet;
			ICluster targetNet;

			@Override
			public boolean apply(int n1, int n2) {
				// The cache only saves node lookups; sourceNet is still resolved from the name on
				// every call.
				if (n1 != this.lastSourceId) {
					this.lastSourceId = n1;
					this.sourceNode = network.getNetworkWideNodeIdToNode().get(n1);
				}
				if (this.sourceNode == null)
					return true;

				String sourceEntrezId = this.sourceNode.getName();
				this.sourceNet = entrezToClusters.get(sourceEntrezId);

				if (n2 != this.lastTargetId) {
					this.lastTargetId = n2;
					this.targetNode = network.getNetworkWideNodeIdToNode().get(n2);
				}
				if (this.targetNode == null)
					return true;

				String targetEntrezId = this.targetNode.getName();
				this.targetNet = entrezToClusters.get(targetEntrezId);

				// HashSet.contains(null) is false, so a node whose name maps to no selected
				// cluster is ignored here.
				if (selectedClusters.contains(this.sourceNet) && selectedClusters.contains(this.targetNet)) {
					Pair<ICluster, ICluster> p1 = Pair.of(this.sourceNet, this.targetNet);
					Pair<ICluster, ICluster> p2 = Pair.of(this.targetNet, this.sourceNet);

					if (!counts.containsKey(p1))
						counts.put(p1, 0);
					counts.put(p1, counts.get(p1) + 1);

					// A bit between A and B adds one to both (A, B) and (B, A); a bit inside A
					// adds one to (A, A) only. Whether an edge shows up as one bit or two depends
					// on the matrix the network returns.
					if (!this.sourceNet.equals(this.targetNet)) {
						if (!counts.containsKey(p2))
							counts.put(p2, 0);
						counts.put(p2, counts.get(p2) + 1);
					}
				}
				return true;
			}
		});
		return counts;
	}

	protected void removeObjectsNotInNetwork(TiCoNENetworkImpl network) throws ClusterConnectivityException {
		List<ITimeSeriesObject> objectsToRemove = new ArrayList<>();
		// Objects are matched to nodes by name only.
		for (ITimeSeriesObject tsd : this.pom.getAllObjects()) {
			if (!network.containsNode(tsd.getName())) {
				objectsToRemove.add(tsd);
			}
		}
		// The list is deleted from every cluster, so each object goes wherever it sits.
		for (ICluster p : this.pom.clusterSet()) {
			this.pom.deleteObjectsFromPattern(p, objectsToRemove);
		}
		// Fails when nothing is left, since every later count and expectation would be empty.
		if (this.pom.objectSet().isEmpty()) {
			throw new ClusterConnectivityException(
					"There are 0 matching IDs in the data set and network. Connectivity can only be analyzed if there is a reasonable overlap.");
		}
		System.out.println("Removed " + objectsToRemove.size() + " objects from data set not contained in network.");
	}

	protected Set<TiCoNENetworkNodeImpl> removeNodesNotInDataset(TiCoNENetworkImpl network)
			throws ClusterConnectivityException {
		Set<TiCoNENetworkNodeImpl> removedNodes = new HashSet<>();
		// Iterates over a copy because removeNode changes the live node set.
		for (TiCoNENetworkNodeImpl node : new HashSet<>(network.getNodeSet())) {
			if (this.pom.getTimeSeriesData(node.getName()) == null) {
				network.removeNode(node);
				removedNodes.add(node);
			}
		}
		// An empty network means no dataset name matched any node.
		if (network.getNodeSet().isEmpty()) {
			throw new ClusterConnectivityException(
					"There are 0 matching IDs in the data set and network. Connectivity can only be analyzed if there is a reasonable overlap.");
		}
		System.out.println("Removed " + removedNodes.size() + " nodes from network not contained in dataset.");
		return removedNodes;
	}

	protected double getExpectedDirectedEdgesBetweenClustersNodeDegrees(ICluster cluster1, ICluster cluster2,
			IClusterObjectMapping pom, TiCoNENetworkImpl network) {
		// probs is indexed by a pair of node degrees, so every degree met below must be smaller
		// than the table dimensions.
		double[][] probs = network.getTotalDirectedEdgeProbabilityNodeDegrees();
		List<int[]> degs = new ArrayList<>();
		for (int i = 0; i < probs.length; i++)
			for (int j = 0; j < probs[i].length; j++)
				if (probs[i][j] > 0)
					degs.add(new int[] { i, j });

		double prob = 0;

		// Sums the table value over all ordered object pairs, one object from each cluster, giving
		// an expected edge count; clusters of 3 and 4 objects add 12 terms. Each object needs a
		// network node of the same name, which removeObjectsNotInNetwork establishes.
		for (ITimeSeriesObject tsData1 : pom.getClusterObjects(cluster1)) {
			TiCoNENetworkNodeImpl node1 = network.getNode(tsData1.getName());

			int degree1 = network.getUndirectedNodeDegree(node1);
			for (ITimeSeriesObject tsData2 : pom.getClusterObjects(cluster2)) {
				TiCoNENetworkNodeImpl node2 = network.getNode(tsData2.getName());

				int degree2 = network.getUndirectedNodeDegree(node2);

				prob += probs[degree1][degree2];
			}
		}

		return prob;
	}

	protected double getExpectedUndirectedEdgesBetweenClustersNodeDegrees(ICluster cluster1, ICluster cluster2,
			IClusterObjectMapping pom, TiCoNENetworkImpl network) {
		double[][] probs = network.getTotalUndirectedEdgeProbabilityNodeDegrees();
		List<int[]> degs = new ArrayList<>();
		for (int i = 0; i < probs.length; i++)
			for (int j = 0; j < probs[i].length; j++)
				if (probs[i][j] > 0)
					degs.add(new int[] { i, j });

		// Within one cluster each unordered pair is taken once, self-pairs included: j runs up to
		// i, so 3 objects give 1 + 2 + 3 = 6 terms, which matches n(n-1)/2 + n.
		if (cluster1.equals(cluster2)) {
			double prob = 0;

			List<ITimeSeriesObject> nodes = pom.getClusterObjects(cluster1);
			for (int i = 0; i < nodes.size(); i++) {
				ITimeSeriesObject tsData1 = nodes.get(i);
				TiCoNENetworkNodeImpl node1 = network.getNode(tsData1.getName());

				int degree1 = network.getUndirectedNodeDegree(node1);

				for (int j = 0; j <= i; j++) {
					ITimeSeriesObject tsData2 = nodes.get(j);
					TiCoNENetworkNodeImpl node2 = network.getNode(tsData2.getName());

					int degree2 = network.getUndirectedNodeDegree(node2);

					// The table is read with the smaller degree first, so a lookup does not depend
					// on the order of the pair.
					int minDegree = Math.min(degree1, degree2);
					int maxDegree = Math.max(degree1, degree2);
					prob += probs[minDegree][maxDegree];
				}
			}

			return prob;
		} else {
			double prob = 0;
			// Across two different clusters every object pair is taken once, giving n1 times n2
			// terms.
			for (ITimeSeriesObject tsData1 : pom.getClusterObjects(cluster1)) {
				TiCoNENetworkNodeImpl node1 = network.getNode(tsData1.getName());
				int degree1 = network.getUndirectedNodeDegree(node1);

				for (ITimeSeriesObject tsData2 : pom.getClusterObjects(cluster2)) {
					TiCoNENetworkNodeImpl node2 = network.getNode(tsData2.getName());

					int degree2 = network.getUndirectedNodeDegree(node2);

					int minDegree = Math.min(degree1, degree2);
					int maxDegree = Math.max(degree1, degree2);
					prob += probs[minDegree][maxDegree];
				}
			}

			return prob;
		}
	}

	protected ConnectivityPValueResult calculatePValues(TiCoNENetworkImpl network) throws ClusterConnectivityException {
		return this.calculatePValues(network, false);
	}

	public Map<Pair<ICluster, ICluster>, List<Integer>> getPermutationEdgeCountsDirected() {
		return this.permutationEdgeCountsDirected;
	}

	public Map<Pair<ICluster, ICluster>, List<Integer>> getPermutationEdgeCountsUndirected() {
		return this.permutationEdgeCountsUndirected;
	}

	protected ConnectivityPValueResult calculatePValues(TiCoNENetworkImpl network, boolean storePermutationEdgeCounts)
			throws ClusterConnectivityException {

		// A fresh store per run, so values from an earlier run are not mixed in.
		this.clusterPairFeatureStore = (IFeatureStore) new BasicFeatureStore();

		List<IFitnessScore<IClusterPair>> fitnessScores = new ArrayList<IFitnessScore<IClusterPair>>();
		List<Boolean> fitnessScoreTwoSided = new ArrayList<Boolean>();

		// Both edge-count features read the same pruned mapping and network.
		ClusterPairFeatureNumberUndirectedConnectingEdges cfUEdges = new ClusterPairFeatureNumberUndirectedConnectingEdges();
		cfUEdges.setClustering(pom);
		cfUEdges.setNetwork(network);

		ClusterPairFeatureNumberDirectedConnectingEdges cfDEdges = new ClusterPairFeatureNumberDirectedConnectingEdges();
		cfDEdges.setClustering(pom);
		cfDEdges.setNetwork(network);

		// The mapping is paired with itself, so both clusters of each pair iterated below come
		// from the same clustering.
		IClusterObjectMappingPair clusteringPair = new ClusterObjectMappingPair(pom, pom);

		System.out.print("Calculating original fitness scores ...");

		// One fitness score per feature, each with weight 1.0, so directed and undirected counts
		// are tested separately; both use the same two-sided setting.
		for (INumberFeature<? extends Number, IClusterPair> f : new INumberFeature[] { cfUEdges, cfDEdges }) {
			Map<INumberFeature<? extends Number, IClusterPair>, Double> weights = new HashMap<>();
			weights.put(f, 1.0);
			for (IClusterPair c : clusteringPair) {
				try {
					// Any feature failure aborts the whole run as a ClusterConnectivityException.
					this.clusterPairFeatureStore.setFeatureValue(c, f, f.calculate(c));
				} catch (FeatureCalculationException | FeatureNotInitializedException ex) {
					throw new ClusterConnectivityException(ex);
				}
			}
			List<INumberFeature<? extends Number, IClusterPair>> asList = new ArrayList<>();
			asList.add(f);
			IFitnessScore<IClusterPair> fitnessScore = new BasicClusterPairFitnessScore(asList, null, weights);
			fitnessScores.add(fitnessScore);
			fitnessScoreTwoSided.add(this.twoSidedPermutationTest);
		}

		System.out.println(" done");

		ISimilarity similarity = this.clusteringResult.getSimilarityFunction();
		IShuffleClustering shuffleClustering;
		// Network shuffles are used as they are; each other supported function becomes a
		// clustering shuffle, which is wrapped in ShuffleClusteringPair below.
		if (this.permutationFunction instanceof IShuffleNetwork) {
			this.shuffleClusteringPair = this.permutationFunction;
		} else {
			if (this.permutationFunction instanceof IShuffleClustering) {
				shuffleClustering = (IShuffleClustering) this.permutationFunction;
				// Shuffles that recalculate prototypes get the original aggregation and
				// discretization functions, so permuted prototypes are built the same way as the
				// originals.
				if (this.permutationFunction instanceof IShuffleClusteringWithPrototypeRecalculation) {
					((IShuffleClusteringWithPrototypeRecalculation) this.permutationFunction)
							.setAggregateCluster(this.clusteringResult.getClusterAggregationFunction());
					((IShuffleClusteringWithPrototypeRecalculation) this.permutationFunction)
							.setDiscretizePrototype(this.clusteringResult.getDiscretizePatternFunction());
				}
				// The degree-preserving cluster shuffle is given the pruned network.
				if (this.permutationFunction instanceof ShuffleClusteringByShufflingClustersDegreePreserving) {
					((ShuffleClusteringByShufflingClustersDegreePreserving) this.permutationFunction)
							.setNetwork(network);
				}
			} else {
				if (this.permutationFunction instanceof CreateRandomPrototypes) {
					// A new instance from newInstance receives the remaining objects, rather than
					// the configured function itself.
					CreateRandomPrototypes randomPrototypes = (CreateRandomPrototypes) this.permutationFunction
							.newInstance();
					randomPrototypes.setAllObjects(this.pom.getAllObjects());

					shuffleClustering = new ShuffleClusteringWithRandomPrototypes(similarity, randomPrototypes);
				} else {
					if (this.permutationFunction instanceof ShufflePrototypeOverTime) {
						// A new ShufflePrototypeOverTime is built here; the configured instance is
						// only used for its type.
						shuffleClustering = new ShuffleClusteringByShufflingPrototypes(similarity,
								new ShufflePrototypeOverTime());
					} else {
						// Any function not matched by these branches makes the method return null
						// without running a test.
						if (this.permutationFunction instanceof ShuffleDatasetRowwise
								|| this.permutationFunction instanceof ShuffleDatasetGlobally) {
							IShuffleDataset datasetShuffle = (IShuffleDataset) this.permutationFunction.newInstance();
							// The last argument is true only when the clustering result has no
							// cluster history.
							shuffleClustering = new ShuffleClusteringByShufflingDataset(
									this.clusteringResult.getIClustering(), this.pom.size(), similarity, datasetShuffle,
									this.clusteringResult.getClusterHistory() == null);
						} else
							return null;
					}
				}
			}
			this.shuffleClusteringPair = new ShuffleClusteringPair(shuffleClustering);
		}

		// Built only once a shuffle has been chosen, and from this point on cancel can stop it.
		this.calculatePvalues = new CalculateConnectivityPValues(this.shuffleClusteringPair, network,
				this.clusterPairFeatureStore, fitnessScores, fitnessScoreTwoSided, new MultiplyPValues<>(),
				this.numberPermutations, new PearsonCorrelation());
		// Both flags make the calculator keep the per-permutation values that the expected counts
		// below are averaged from.
		this.calculatePvalues.setStorePermutedFitnessValues(true);
		this.calculatePvalues.setCalculateObjectSpecificDistributions(true);
		this.calculatePvalues.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Only permutation events report progress.
				if (e instanceof PermutationTestChangeEvent) {
					PermutationTestChangeEvent ev = (PermutationTestChangeEvent) e;

					try {
						TiCoNEClusterConnectivityTask.this.fireProgress("",
								"Calculating p-values: Permutation " + ev.getFinishedPermutations() + " of "
										+ ev.getTotalPermutations(),
								ev.getPercentage());
					} finally {
						// The finally block prints one plus per event even if fireProgress throws;
						// a line break follows when the finished count plus one is a multiple of
						// 100, for example at 99 finished.
						System.out.print("+");
						if ((ev.getFinishedPermutations() + 1) % 100 == 0) {
							System.out.println();
						}
					}
				}
			}
		});

		try {
			final PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> pValueResult = this.calculatePvalues
					.calculatePValues((IObjectList) clusteringPair);
			Map<IClusterPair, Map<IFitnessScore<IClusterPair>, Double>> fitnessScorePValues = pValueResult
					.getFitnessScorePValues();
			Map<Pair<ICluster, ICluster>, Double> twosidedPvaluesDirected = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> twosidedPvaluesUndirected = new HashMap<>();

			// Each score holds one feature, so its feature list is compared with a one-element
			// list holding a new feature object; this relies on features being equal by kind
			// rather than by identity, as the contains checks below do too.
			for (IClusterPair k : fitnessScorePValues.keySet()) {
				for (IFitnessScore<?> fs : fitnessScorePValues.get(k).keySet()) {
					Pair<ICluster, ICluster> p = Pair.of(k.getFirst(), k.getSecond());
					if (fs.getFeatures().equals(Arrays.asList(new ClusterPairFeatureNumberDirectedConnectingEdges[] {
							new ClusterPairFeatureNumberDirectedConnectingEdges() }))) {
						twosidedPvaluesDirected.put(p, fitnessScorePValues.get(k).get(fs));
					}
					if (fs.getFeatures()
							.equals(Arrays.asList(new ClusterPairFeatureNumberUndirectedConnectingEdges[] {
									new ClusterPairFeatureNumberUndirectedConnectingEdges() }))) {
						twosidedPvaluesUndirected.put(p, fitnessScorePValues.get(k).get(fs));
					}
				}
			}

			ClusterPairFeatureNumberDirectedConnectingEdges directedEdgesFeature = new ClusterPairFeatureNumberDirectedConnectingEdges();
			ClusterPairFeatureNumberUndirectedConnectingEdges undirectedEdgesFeature = new ClusterPairFeatureNumberUndirectedConnectingEdges();
			IFeatureStore<IClusterPair> featureStore = pValueResult.getFeatureStore();

			Map<Pair<ICluster, ICluster>, Integer> directedEdgeCounts = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Integer> undirectedEdgeCounts = new HashMap<>();

			Map<INumberFeature<? extends Number, IClusterPair>, double[]> permutedFitnessValues = this.calculatePvalues
					.getPermutedFeatureValues();
			Map<IClusterPair, Map<INumberFeature<? extends Number, IClusterPair>, double[]>> permutedFitnessValuesObjectSpecific = this.calculatePvalues
					.getPermutedFeatureValuesObjectSpecific();

			// Remain negative infinity unless the non-object-specific branch computes a mean.
			double expectedDirectedEdgeCount = Double.NEGATIVE_INFINITY;
			double expectedUndirectedEdgeCount = Double.NEGATIVE_INFINITY;
			Map<Pair<ICluster, ICluster>, Double> directedEdgeCountExpected = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> undirectedEdgeCountExpected = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> directedEdgeCountEnrichment = new HashMap<>();
			Map<Pair<ICluster, ICluster>, Double> undirectedEdgeCountEnrichment = new HashMap<>();

			// Object-specific values give each pair its own permutation mean; otherwise one mean
			// over all permuted values serves every pair.
			boolean objectSpecific = permutedFitnessValuesObjectSpecific != null;
			boolean calculateDirected = this.calculatePvalues.getFeatures().contains(directedEdgesFeature);
			boolean calculatedUndirected = this.calculatePvalues.getFeatures().contains(undirectedEdgesFeature);

			if (objectSpecific) {
				this.permutationEdgeCountsDirected = new HashMap<>();
				this.permutationEdgeCountsUndirected = new HashMap<>();

				for (IClusterPair k : permutedFitnessValuesObjectSpecific.keySet()) {
					Pair<ICluster, ICluster> p = Pair.of(k.getFirst(), k.getSecond());
					Map<INumberFeature<? extends Number, IClusterPair>, double[]> permutedValuesForPair = permutedFitnessValuesObjectSpecific
							.get(k);
					List<Integer> edgeCounts = new ArrayList<>();
					// intValue truncates each permuted value toward zero.
					for (Double d : permutedValuesForPair.get(directedEdgesFeature))
						edgeCounts.add(d.intValue());
					this.permutationEdgeCountsDirected.put(p, edgeCounts);

					edgeCounts = new ArrayList<>();
					for (Double d : permutedValuesForPair.get(undirectedEdgesFeature))
						edgeCounts.add(d.intValue());
					this.permutationEdgeCountsUndirected.put(p, edgeCounts);
				}
			}

			if (!objectSpecific) {
				if (calculateDirected)
					expectedDirectedEdgeCount = ArraysExt.mean(permutedFitnessValues.get(directedEdgesFeature));
				if (calculatedUndirected)
					expectedUndirectedEdgeCount = ArraysExt.mean(permutedFitnessValues.get(undirectedEdgesFeature));
			}

			for (IClusterPair k : featureStore.keySet()) {
				int dirScaleFactor;
				Pair<ICluster, ICluster> p = Pair.of(k.getFirst(), k.getSecond());

				// The factor is the number of node pairs a cluster pair could connect: n*n ordered
				// pairs inside one cluster of n objects, and 2*n1*n2 across two clusters in both
				// directions. Clusters of 4 and 5 give 40, and one cluster of 4 gives 16. Without
				// scaling, the value is used as it is.
				if (!directedEdgesFeature.isScaleByClusterSizes()) {
					dirScaleFactor = 1;
				} else if (k.getFirst().equals(k.getSecond())) {
					dirScaleFactor = pom.getClusterObjects(k.getFirst()).size()
							* pom.getClusterObjects(k.getFirst()).size();
				} else {
					dirScaleFactor = pom.getClusterObjects(k.getFirst()).size()
							* pom.getClusterObjects(k.getSecond()).size() * 2;
				}

				// Unordered pairs: n(n-1)/2 + n inside one cluster, self-pairs included, and n1*n2
				// across two clusters. Clusters of 4 and 5 give 20, and one cluster of 4 gives 6 +
				// 4 = 10. The integer division is exact because n(n-1) is even.
				int undirScaleFactor;
				if (!undirectedEdgesFeature.isScaleByClusterSizes()) {
					undirScaleFactor = 1;
				} else if (k.getFirst().equals(k.getSecond())) {
					undirScaleFactor = (pom.getClusterObjects(k.getFirst()).size()
							* (pom.getClusterObjects(k.getFirst()).size() - 1) / 2
							+ pom.getClusterObjects(k.getFirst()).size());
				} else {
					undirScaleFactor = pom.getClusterObjects(k.getFirst()).size()
							* pom.getClusterObjects(k.getSecond()).size();
				}

				// The int cast truncates toward zero, so a scaled value just below a whole number
				// drops to the next lower count.
				int dirEdgeCount = (int) (((IDoubleFeatureValue) featureStore.get(directedEdgesFeature).get(k))
						.getValue() * dirScaleFactor);
				directedEdgeCounts.put(p, dirEdgeCount);

				int undirEdgeCount = (int) (((IDoubleFeatureValue) featureStore.get(undirectedEdgesFeature).get(k))
						.getValue() * undirScaleFactor);
				undirectedEdgeCounts.put(p, undirEdgeCount);

				// NaN remains when the feature is not among the calculator's features; such values
				// are then not stored.
				double expDirEdgeCount = Double.NaN;
				double expUndirEdgeCount = Double.NaN;
				if (objectSpecific) {
					Map<INumberFeature<? extends Number, IClusterPair>, double[]> objectPermutedValues = permutedFitnessValuesObjectSpecific
							.get(k);
					if (calculateDirected)
						expDirEdgeCount = ArraysExt.mean(objectPermutedValues.get(directedEdgesFeature))
								* dirScaleFactor;
					if (calculatedUndirected)
						expUndirEdgeCount = ArraysExt.mean(objectPermutedValues.get(undirectedEdgesFeature))
								* undirScaleFactor;
				} else {
					// The single global mean is scaled by this pair's own factor.
					if (calculateDirected)
						expDirEdgeCount = expectedDirectedEdgeCount * dirScaleFactor;
					if (calculatedUndirected)
						expUndirEdgeCount = expectedUndirectedEdgeCount * undirScaleFactor;
				}

				if (calculateDirected) {
					directedEdgeCountExpected.put(p, expDirEdgeCount);
					// Same log2 ratio as the node-degree method: zero observed gives negative
					// infinity, and zero expected gives infinity, or NaN when both are zero.
					directedEdgeCountEnrichment.put(p, Math.log10(dirEdgeCount / expDirEdgeCount) / Math.log10(2));
				}
				if (calculatedUndirected) {
					undirectedEdgeCountExpected.put(p, expUndirEdgeCount);
					undirectedEdgeCountEnrichment.put(p, undirEdgeCount / expUndirEdgeCount);
					undirectedEdgeCountEnrichment.put(p, Math.log10(undirEdgeCount / expUndirEdgeCount) / Math.log10(2));
				}
			}

			// These overwrite any enrichment cached on the network, so later calls to the
			// node-degree methods return these permutation-based values.
			if (calculateDirected) {
				ConnectivityResult result = new ConnectivityResult(this.clusteringResult, network, directedEdgeCounts,
						directedEdgeCountExpected, directedEdgeCountEnrichment);
				network.setDirectedEnrichment(result);
			}
			if (calculatedUndirected) {
				ConnectivityResult result = new ConnectivityResult(this.clusteringResult, network, undirectedEdgeCounts,
						undirectedEdgeCountExpected, undirectedEdgeCountEnrichment);
				network.setUndirectedEnrichment(result);
			}

			// The directed and undirected p-value maps fill all three p-value argument pairs.
			ConnectivityPValueResult edgeCrossoverConnectivityResult = new ConnectivityPValueResult(
					this.clusteringResult, network, directedEdgeCounts, undirectedEdgeCounts, twosidedPvaluesDirected,
					twosidedPvaluesUndirected, twosidedPvaluesDirected, twosidedPvaluesUndirected,
					twosidedPvaluesDirected, twosidedPvaluesUndirected, null, this.twoSidedPermutationTest,
					this.numberPermutations, this.permutationFunction);

			return edgeCrossoverConnectivityResult;
		} catch (PValueCalculationException ex) {
			throw new ClusterConnectivityException(ex);
		} catch (InterruptedException ex) {
			throw new ClusterConnectivityException(ex);
		}
	}

	@Override
	public void cancel() {
		// Marks the task itself cancelled first, then stops the running p-value calculation.
		super.cancel();
		// the p-value calculation only exists once calculatePValues got that far
		if (this.calculatePvalues != null)
			this.calculatePvalues.cancel();
	}
}
