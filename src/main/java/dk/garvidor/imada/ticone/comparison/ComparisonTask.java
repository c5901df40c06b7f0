/*
 * Runs a clustering comparison as a Cytoscape task and turns its result into a network. The
 * constructor builds the inner comparison task and registers itself as its progress listener, so
 * events from the computation are forwarded to the task monitor that run stores before starting.
 * The result is wrapped for Cytoscape and converted into a network with one node per cluster and
 * edges carrying overlap and prototype similarity. That network is then styled, laid out and shown
 * in a result panel. Cancelling stops both this task and the inner one.
 */
package dk.garvidor.imada.ticone.comparison;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberCommonObjects;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeaturePrototypeSimilarity;
import dk.garvidor.imada.ticone.gui.panels.comparison.TiCoNEClusteringComparisonResultPanel;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.permute.IShuffle;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.TiCoNEProgressEvent;
import dk.garvidor.imada.ticone.util.TiCoNETaskProgressListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cytoscape.model.CyTableManager;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;

public class ComparisonTask extends AbstractTask implements TiCoNETaskProgressListener {

	protected CyTableManager cyTableManager;
	protected TiCoNEComparisonTask ticoneComparisonTask;
	/**
	 * Monitor handed to run; progressUpdated writes to it, so progress events can only be handled
	 * once run has stored it.
	 */
	protected TaskMonitor tm;

	public ComparisonTask(TiCoNEClusteringResult clustering1, TiCoNEClusteringResult clustering2,
			int clustering1Iteration, int clustering2Iteration, Set<ICluster> clustering1clusters,
			Set<ICluster> clustering2clusters, ISimilarity similarity,
			IShuffle<IClusterObjectMappingPair> shuffleClusteringPair, int permutations) {
		this.cyTableManager = CyTiCoNEActivator.getAppAdapter().getCyTableManager();

		this.ticoneComparisonTask = new TiCoNEComparisonTask(clustering1, clustering2, shuffleClusteringPair,
				clustering1Iteration, clustering2Iteration, clustering1clusters, clustering2clusters, similarity,
				permutations);
		this.ticoneComparisonTask.addProgressListener(this);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Cancellation is passed on to the inner comparison, which does the long-running work, so
		// it stops as well and not just this wrapper.
		this.ticoneComparisonTask.cancel();
	}

	@Override
	public void run(TaskMonitor tm) throws Exception {
		// Stored before the comparison starts, because progress events from the inner task are
		// routed through this field.
		this.tm = tm;
		tm.setTitle("Clustering Comparison");
		tm.setStatusMessage("Comparing clusterings");
		calculateClusterComparisonMatrix();
	}

	protected void calculateClusterComparisonMatrix() throws InterruptedException, ClusteringComparisonException {

		// Computes the pairwise comparison; the result is then wrapped so it can also hold the
		// Cytoscape network and visual style.
		ClusteringComparisonResult<?> compResult = this.ticoneComparisonTask.calculateClusterComparisonMatrix();
		CytoscapeClusteringComparisonResult comparisonResult = new CytoscapeClusteringComparisonResult(compResult);

		tm.setTitle("Creating network visualization");
		/*
		 * Write result to network - draw result in Cytoscape network.
		 */
		List<String> nodeList1 = new ArrayList<>();
		Map<String, Map<String, Object>> nodeAttributes = new HashMap<>();
		for (ICluster p : compResult.pom1.clusterSet()) {
			// The clustering-number prefix keeps node names distinct when both clusterings contain
			// a cluster of the same name; the visual style keys its node charts on these exact
			// prefixed names, and the "clustering" attribute drives the border line type and the
			// layout.
			String clusterName = "(1) " + p.getName();
			nodeList1.add(clusterName);
			nodeAttributes.put(clusterName, new HashMap<>());
			nodeAttributes.get(clusterName).put("clustering", "1");
		}
		List<String> nodeList2 = new ArrayList<>();
		for (ICluster p : compResult.pom2.clusterSet()) {
			String clusterName = "(2) " + p.getName();
			nodeList2.add(clusterName);
			nodeAttributes.put(clusterName, new HashMap<>());
			nodeAttributes.get(clusterName).put("clustering", "2");
		}
		List<String> nodeList = new ArrayList<>(nodeList1);
		nodeList.addAll(nodeList2);
		// Every node of clustering 1 is linked to every node of clustering 2, so 3 and 4 clusters
		// give 12 edges; all entries share one target list instance.
		Map<String, List<String>> edgeMapList = new HashMap<>();
		for (String node : nodeList1) {
			edgeMapList.put(node, nodeList2);
		}
		Map<String, Map<String, Map<String, Object>>> edgeAttributes = new HashMap<>();
		// Edge attributes exist only for pairs held in the feature store, keyed by the same
		// prefixed names as the nodes.
		for (IClusterPair patternPair : comparisonResult.getFeatureStore().keySet()) {
			String sourceName = "(1) " + patternPair.getFirst().getName();
			String targetName = "(2) " + patternPair.getSecond().getName();
			if (!edgeAttributes.containsKey(sourceName))
				edgeAttributes.put(sourceName, new HashMap<>());
			if (!edgeAttributes.get(sourceName).containsKey(targetName))
				edgeAttributes.get(sourceName).put(targetName, new HashMap<>());

			int common = comparisonResult.getFeatureStore()
					.getFeatureValue(patternPair, new ClusterPairFeatureNumberCommonObjects()).getValue();

			// The "objects" value is the Jaccard index of the two clusters, common / (size1 +
			// size2 - common); sizes 10 and 6 with 4 shared objects give 4 / 12 ≈ 0.33, and the
			// range runs from 0 for disjoint to 1 for identical clusters.
			edgeAttributes.get(sourceName).get(targetName).put("objects",
					(double) common / (compResult.pom1.getClusterObjects(patternPair.getFirst()).size()
							+ compResult.pom2.getClusterObjects(patternPair.getSecond()).size() - common));
			double sim = comparisonResult.getFeatureStore()
					.getFeatureValue(patternPair, new ClusterPairFeaturePrototypeSimilarity()).getValue();
			edgeAttributes.get(sourceName).get(targetName).put("sim", sim);
		}
		TiCoNECytoscapeNetwork net = CyNetworkUtil
				.createNewNetwork("Clustering Comparison " + comparisonResult.getComparisonNumber(), nodeList, edgeMapList,
						true, true, nodeAttributes, edgeAttributes);
		// The network must be attached before the style is built, because the style step looks up
		// this network's views to apply itself.
		comparisonResult.setComparisonNetwork(net.getCyNetwork());
		comparisonResult.initClusteringComparisonVisualStyle();
		CyLayoutAlgorithmManager layoutManager = CyTiCoNEActivator.getAppAdapter().getCyLayoutAlgorithmManager();
		// The layout is run over all nodes of each view, with "clustering" passed as the attribute
		// it works on.
		CyLayoutAlgorithm layout = layoutManager.getLayout("clusteringComparisonLayout");
		TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
		Collection<CyNetworkView> views = CyNetworkUtil.getNetworkViewManager().getNetworkViews(net.getCyNetwork());
		for (CyNetworkView view : views) {
			taskManager.execute(layout.createTaskIterator(view, null, new HashSet<>(view.getNodeViews()), "clustering"));
		}

		tm.setTitle("Connectivity Comparison");

		// A failure while building the panel is reported on the task monitor; the network created
		// above stays.
		try {
			new TiCoNEClusteringComparisonResultPanel(comparisonResult.getClustering1(),
					comparisonResult.getClustering2(), comparisonResult);
		} catch (Exception e) {
			e.printStackTrace();
			tm.showMessage(TaskMonitor.Level.ERROR, "The comparison result could not be shown: " + e);
		}
	}

	/**
	 * Rounds half up to the given number of decimals and rejects negative places; NaN and
	 * infinities are returned unchanged because BigDecimal cannot hold them. round(1.25, 1) gives
	 * 1.3, since 1.25 is exact in binary, while other inputs round by their exact stored binary
	 * value.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;

		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	@Override
	public void progressUpdated(TiCoNEProgressEvent event) {
		// Only non-null event fields are copied, so one event can update the title, the message or
		// the percentage alone without clearing the others.
		if (event.getTitle() != null)
			tm.setTitle(event.getTitle());
		if (event.getStatusMessage() != null)
			tm.setStatusMessage(event.getStatusMessage());
		if (event.getPercent() != null)
			tm.setProgress(event.getPercent());
	}

}
