/*
 * Drives the iterative clustering engine on planted data the way the app does. Some steps call the
 * engine directly; others queue an ActionContainer on the result and apply it before the next
 * iteration. setUp builds a fresh result and engine for each test with PAM-K seeded at 14 and
 * three initial clusters. Each test starts with doIteration, then checks the cluster contents as
 * sets of shape names and checks the history note, whose "#n" counts the engine's recorded steps.
 */
package dk.garvidor.imada.ticone.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.DiscretizePrototypeWithStepsize;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterBasedOnTwoLeastSimilarObjects;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterWithClustering;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.clustering.suggestclusters.SuggestClustersBasedOnLeastFittingObjects;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.io.LoadDataFromFile;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.util.ActionContainer;
import dk.garvidor.imada.ticone.util.PatternStatusMapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the engine as the preprocessing task and the result panel do, on a file with three planted
 * shapes ("up", "down", "peak"), six objects each with two samples.
 */
public class BasicTimeSeriesClusteringWithOverrepresentedPatternsTest {


	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Owns the settings, the permutation counts and the queued actions; it is given the engine so
	 * that applying actions reaches it.
	 */
	private TiCoNEClusteringResult result;
	private ITimeSeriesClusteringWithOverrepresentedPatterns engine;
	private ISimilarity similarity;
	/**
	 * Kept as a field so the split and suggestion test reuses the same seeded PAM-K as the initial
	 * clustering.
	 */
	private IClustering clustering;

	@Before
	public void setUp() throws Exception {
		// The temporary folder rule deletes the data file after each test.
		File file = PlantedClusterings.writeData(folder.newFile("data.txt"));

		result = new TiCoNEClusteringResult();
		result.setAbstractTimeSeriesPreprocessor(new AbsoluteValues());
		result.initializePatternCalculation(new LoadDataFromFile(file).loadData());
		similarity = new PearsonCorrelation();
		result.setSimilarityFunction(similarity);
		IDiscretizePrototype discretize = new DiscretizePrototypeWithStepsize(result.getMinValueInDataset(),
				result.getMaxValueInDataset(), 50);
		result.setDiscretizePatternFunction(discretize);
		// Five permutations per iteration yield the p-values checked in
		// iterationsFindPlantedShapesWithLowPValues; the other tests set the first-iteration count
		// to zero.
		result.setPermutationsFirstIteration(5);
		result.setPermutationsFollowingIterations(5);
		clustering = new PAMKClustering(similarity, new Random(14), new AggregateClusterMean(), discretize);
		engine = new BasicTimeSeriesClusteringWithOverrepresentedPatterns(result.getAbstractTimeSeriesPreprocessor(),
				similarity, new InitialClusteringMethod(clustering, 3), discretize,
				result.getClusterAggregationFunction());
		result.setTimeSeriesClusteringWithOverrepresentedPatterns(engine);
	}

	/**
	 * The planted shapes of the objects of each cluster, e.g. [up] for a pure cluster.
	 */
	private static Set<Set<String>> shapesOf(IClusterObjectMapping clustering) {
		// Strips digits from object names, so "up3" becomes "up". A pure cluster gives {up}, a
		// merged cluster {up, down}, and an empty cluster the empty set. The outer set collapses
		// clusters with identical shape sets into one entry.
		Set<Set<String>> shapes = new HashSet<>();
		for (ICluster c : clustering.clusterSet()) {
			Set<String> s = new HashSet<>();
			for (ITimeSeriesObject o : clustering.getClusterObjects(c))
				s.add(o.getName().replaceAll("[0-9]", ""));
			shapes.add(s);
		}
		return shapes;
	}

	private Set<Set<String>> shapesOfClusters() {
		return shapesOf(engine.getClusterObjectMapping());
	}

	private static Set<Set<String>> shapes(String... clusters) {
		Set<Set<String>> shapes = new HashSet<>();
		for (String c : clusters)
			shapes.add(c.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(c.split(","))));
		return shapes;
	}

	private ICluster clusterOf(String objectName) {
		// Returns the first key of the object's coefficient map; when the object is mapped to one
		// cluster, that key is its cluster.
		return engine.getClusterObjectMapping().getCoefficients(objectName).keySet().iterator().next();
	}

	@Test(expected = IllegalStateException.class)
	public void emptyDataFileIsReported() throws Exception {
		// The test passes only if loading or initializing an empty file throws
		// IllegalStateException.
		result.initializePatternCalculation(new LoadDataFromFile(folder.newFile("empty.txt")).loadData());
	}

	@Test
	public void iterationsFindPlantedShapesWithLowPValues() throws Exception {
		engine.doIteration();
		assertEquals(shapes("up", "down", "peak"), shapesOfClusters());
		assertEquals("#1 Initial clustering", engine.getHistory().getNote());
		for (ICluster c : engine.getClusterObjectMapping().clusterSet())
			assertTrue(c.getPearsonPValue() >= 0 && c.getPearsonPValue() < 1);
		// One p-value per cluster, so three after the initial clustering.
		assertEquals(3, result.getPvalueCalculationResult().getPValues().size());
		ICluster up = clusterOf("up0");
		// Recomputes the up cluster's RSS as the sum, over every sample of every member object and
		// every time point, of the squared gap to the prototype; it must match the stored value
		// within 1e-9.
		double rss = 0;
		for (ITimeSeriesObject o : engine.getClusterObjectMapping().getClusterObjects(up))
			for (double[] signal : o.getPreprocessedTimeSeriesList())
				for (int t = 0; t < signal.length; t++)
					rss += Math.pow(signal[t] - up.getPrototype()[t], 2);
		assertEquals(rss, up.getResidualSumOfSquares(), 1e-9);

		// a kept predefined pattern stays, with its prototype, though no object is nearest to it
		double[] flat = { 5, 5, 5, 5, 5, 6 };
		assertTrue(engine.addCluster(new Cluster(flat, true)));
		assertEquals("#2 Added predefined pattern.", engine.getHistory().getNote());

		engine.doIteration();
		// The "" entry is the kept flat pattern: it survives the iteration with no objects,
		// because every object is nearer to a planted shape.
		assertEquals(shapes("up", "down", "peak", ""), shapesOfClusters());
		assertEquals("#3 Optimization iteration", engine.getHistory().getNote());
		// Iteration 1's stored clustering still has three clusters, so adding a pattern later does
		// not change earlier iterations.
		assertEquals(3, result.getClusteringOfIteration(1).clusterSet().size());
		for (ICluster c : engine.getClusterObjectMapping().clusterSet())
			if (c.getKeep())
				assertTrue(Arrays.equals(flat, c.getPrototype()));
			else
				assertTrue(c.getRssPValue() == 0 && c.getResidualSumOfSquares() > 0);
	}

	@Test
	public void deleteMergeAndSplitClusters() throws Exception {
		result.setPermutationsFirstIteration(0);
		result.setTimeSeriesClusteringWithOverrepresentedPatterns(engine);
		engine.doIteration();
		// The total RSS is taken before deletion, because removing the peak cluster and its six
		// objects must lower it.
		double rss = engine.getTotalRSS();

		// delete cluster and objects, queued as the result panel does
		result.addNewActionsToApplyBeforeNextIteration(
				new ActionContainer(clusterOf("peak0"), ClusterObjectMapping.DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS));
		result.applyActionsBeforeNextIteration();
		assertEquals(shapes("up", "down"), shapesOfClusters());
		// The object set counts objects, not samples: 18 objects minus the 6 peak objects leaves
		// 12.
		assertEquals(12, engine.getClusterObjectMapping().objectSet().size());
		assertTrue(engine.getTotalRSS() < rss);
		assertEquals("#2 Deleted pattern and objects.", engine.getHistory().getNote());

		ICluster up = clusterOf("up0"), down = clusterOf("down0");
		// The note lists the clusters' numbers in the order they were passed.
		engine.mergeClusters(new ArrayList<>(Arrays.asList(up, down)));
		assertEquals(shapes("up,down"), shapesOfClusters());
		assertEquals("#3 Merge clusters " + up.getClusterNumber() + "," + down.getClusterNumber(),
				engine.getHistory().getNote());

		SplitClusterBasedOnTwoLeastSimilarObjects split = new SplitClusterBasedOnTwoLeastSimilarObjects(
				engine.getClusterObjectMapping(), similarity);
		ICluster merged = clusterOf("up0");
		// splitCluster only proposes clusters: the iteration number stays 3 until the container is
		// applied as an action, which records #4.
		SplitClusterContainer container = engine.splitCluster(split, merged);
		assertEquals(3, engine.getHistory().getIterationNumber());
		// the table shows the proposed clusters as new children of the deleted merged cluster
		result.setupPatternStatusMapping();
		PatternStatusMapping status = result.getClusterStatusMapping();
		status.addSplitClusters(merged, container.getNewClusters());
		assertEquals(container.getNewClusters().clusterSet(), status.getSplitClusters());
		assertEquals(status.getSplitClusters(), new HashSet<>(status.getChildren(merged)));
		assertEquals(Collections.singleton(merged), status.getDeletedClusters());
		result.addNewActionsToApplyBeforeNextIteration(new ActionContainer(split, container));
		result.applyActionsBeforeNextIteration();
		assertEquals(shapes("up", "down"), shapesOfClusters());
		assertEquals("#4 Splitting pattern.", engine.getHistory().getNote());

		// the cluster filter on the number of objects
		IClusterFilter filter = result.getClusterFilter();
		// The filter passes clusters with more than 6 objects; the up and down clusters hold
		// exactly 6 each, since 6 > 6 is false.
		filter.setFeature(new ClusterFeatureNumberObjects());
		filter.setFilterOperator(IClusterFilter.FILTER_OPERATOR.GREATER);
		filter.setFilterInput(6);
		filter.setActive(true);
		// A status mapping built before the filter was activated keeps an empty filtered set; only
		// a rebuild applies the filter.
		assertEquals(Collections.emptySet(), status.getFilteredClusters());
		result.setupPatternStatusMapping();
		// After the rebuild, both 6-object clusters fail the test and are listed as filtered.
		assertEquals(engine.getClusterObjectMapping().clusterSet(),
				result.getClusterStatusMapping().getFilteredClusters());
	}

	@Test
	public void splitWithClusteringAndSuggestNewClusterForLeastFittingObjects() throws Exception {
		result.setPermutationsFirstIteration(0);
		result.setTimeSeriesClusteringWithOverrepresentedPatterns(engine);
		engine.doIteration();
		// a clustering where the peak objects sit in the up cluster
		ICluster up = clusterOf("up0"), down = clusterOf("down0");
		IClusterObjectMapping twoClusters = new ClusterObjectMapping();
		// Builds a mapping with every peak object placed in the up cluster, each coefficient being
		// its average similarity to that cluster. The engine is then reset to this mapping.
		for (ITimeSeriesObject o : engine.getClusterObjectMapping().getAllObjects()) {
			ICluster c = o.getName().startsWith("down") ? down : up;
			twoClusters.addMapping(o, c, MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, o, c));
		}
		engine.reset(twoClusters);

		// Splits the given cluster into 2 by reclustering its objects with the same seeded PAM-K.
		SplitClusterWithClustering split = new SplitClusterWithClustering(twoClusters, clustering, 2);
		SplitClusterContainer container = engine.splitCluster(split, up);
		assertEquals(shapes("up", "peak"), shapesOf(container.getNewClusters()));
		// The split container is never applied, so the engine still holds the mixed up-and-peak
		// cluster, and the suggestion below works on it.
		assertEquals(shapes("up,peak", "down"), shapesOfClusters());

		// the least fitting 34% are the 6 peak objects
		SuggestClustersBasedOnLeastFittingObjects suggest = new SuggestClustersBasedOnLeastFittingObjects(clustering,
				34, 1);
		ClusterSuggestion suggestion = engine.suggestNewClusters(suggest);
		result.addNewActionsToApplyBeforeNextIteration(new ActionContainer(suggest, suggestion));
		result.applyActionsBeforeNextIteration();
		// Applying the suggestion moves the peak objects into a new cluster, restoring three pure
		// clusters.
		assertEquals(shapes("up", "down", "peak"), shapesOfClusters());
		assertEquals("#2 Suggested new patterns.", engine.getHistory().getNote());
	}
}
