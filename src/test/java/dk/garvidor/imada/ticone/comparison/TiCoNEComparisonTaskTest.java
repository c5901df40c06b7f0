/*
 * Tests the comparison task directly, without the user interface. Two single-iteration clusterings
 * of the planted data are compared with five permutations each. The test checks common objects,
 * prototype similarities, p-values, progress messages, a missing iteration and cancellation. The
 * last two tests check the two cluster-pair features and a quantile-scaled fitness score on small
 * hand-built clusters.
 */
package dk.garvidor.imada.ticone.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.BasicClusterPairFitnessScore;
import dk.garvidor.imada.ticone.clustering.BasicTimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.InitialClusteringMethod;
import dk.garvidor.imada.ticone.clustering.PAMKClustering;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingPrototypes;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.pair.ClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.ClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberCommonObjects;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeaturePrototypeSimilarity;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.DiscretizePrototypeWithStepsize;
import dk.garvidor.imada.ticone.connectivity.ShuffleClusteringPair;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.data.scale.IFeatureScaler;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.IntegerFeatureValue;
import dk.garvidor.imada.ticone.io.LoadDataFromFile;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.util.QuantileFeatureScaler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compares two clusterings of a generated data set with three planted shapes, six objects each.
 */
public class TiCoNEComparisonTaskTest {


	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Loads the file with absolute values, uses Pearson correlation and a 50-step discretization
	 * between the data's minimum and maximum, and runs one iteration of a three-cluster PAMK
	 * start. The seed fixes the random start, so the same seed gives the same clustering.
	 */
	private TiCoNEClusteringResult cluster(File data, long seed) throws Exception {
		TiCoNEClusteringResult result = new TiCoNEClusteringResult();
		result.setAbstractTimeSeriesPreprocessor(new AbsoluteValues());
		result.initializePatternCalculation(new LoadDataFromFile(data).loadData());
		PearsonCorrelation similarity = new PearsonCorrelation();
		result.setSimilarityFunction(similarity);
		DiscretizePrototypeWithStepsize discretize = new DiscretizePrototypeWithStepsize(
				result.getMinValueInDataset(), result.getMaxValueInDataset(), 50);
		result.setDiscretizePatternFunction(discretize);
		// Sets the first iteration's permutation count to zero.
		result.setPermutationsFirstIteration(0);
		BasicTimeSeriesClusteringWithOverrepresentedPatterns engine = new BasicTimeSeriesClusteringWithOverrepresentedPatterns(
				result.getAbstractTimeSeriesPreprocessor(), similarity,
				new InitialClusteringMethod(new PAMKClustering(similarity, new Random(seed),
						result.getClusterAggregationFunction(), discretize), 3),
				discretize, result.getClusterAggregationFunction());
		result.setTimeSeriesClusteringWithOverrepresentedPatterns(engine);
		// Only one iteration is run, so iteration 1 exists and iteration 7 does not.
		engine.doIteration();
		return result;
	}

	/**
	 * Uses the same iteration for both clusterings and always takes the cluster sets from
	 * iteration 1. The null-model shuffles each clustering's prototypes over time, and the last
	 * argument runs five permutations.
	 */
	private TiCoNEComparisonTask task(TiCoNEClusteringResult c1, TiCoNEClusteringResult c2, int iteration) {
		return new TiCoNEComparisonTask(c1, c2,
				new ShuffleClusteringPair(
						new ShuffleClusteringByShufflingPrototypes(new PearsonCorrelation(), new ShufflePrototypeOverTime())),
				iteration, iteration, c1.getClusteringOfIteration(1).clusterSet(),
				c2.getClusteringOfIteration(1).clusterSet(), new PearsonCorrelation(), 5);
	}

	@Test
	public void comparingTwoClusteringsGivesCommonObjectsSimilaritiesAndPValues() throws Exception {
		File file = PlantedClusterings.writeData(folder.newFile("data.txt"));
		TiCoNEClusteringResult c1 = cluster(file, 14), c2 = cluster(file, 5);

		List<String> progress = new ArrayList<>();
		TiCoNEComparisonTask task = task(c1, c2, 1);
		task.addProgressListener(e -> progress.add(e.getStatusMessage()));
		ClusteringComparisonResult<TiCoNEClusteringResult> result = task.calculateClusterComparisonMatrix();

		// The final progress message reports the fifth of five permutations, so every permutation
		// ran.
		assertEquals("Calculating p-values: Permutation 5 of 5", progress.get(progress.size() - 1));
		// 3 × 3 clusters give nine pairs in the store.
		assertEquals(9, result.getFeatureStore().keySet().size());
		int matching = 0;
		Set<Double> sims = new HashSet<>();
		for (IClusterPair pair : result.getFeatureStore().keySet()) {
			int common = result.getFeatureStore().getFeatureValue(pair, new ClusterPairFeatureNumberCommonObjects())
					.getValue();
			double sim = result.getFeatureStore().getFeatureValue(pair, new ClusterPairFeaturePrototypeSimilarity())
					.getValue();
			double p = result.getPvalues().getPValue(pair);
			sims.add(sim);
			// The stored count must match the common objects computed afresh for the pair.
			assertEquals(common, result.calculateCommonObjects(pair).size());
			assertTrue(p >= 0 && p <= 1);
			if (common > 0) {
				// the same planted shape: all six objects in common, similar prototypes, and at
				// most three of the nine shuffled pairs of a permutation can share six objects
				matching++;
				assertEquals(6, common);
				assertTrue(sim > 0.9);
				assertTrue(p <= 1.0 / 3);
			} else if (sim < 0.1)
				// "up" against "down": shuffled prototypes are almost never as dissimilar
				assertTrue(p > 1.0 / 3);
		}
		assertEquals(3, matching);
		// The store's raw similarity values, gathered as a set, match those read pair by pair.
		assertEquals(sims, result.getFeatureStore().valuesDoubleRaw(new ClusterPairFeaturePrototypeSimilarity()));

		// an iteration the clustering does not have, and a cancelled comparison
		try {
			// c1 has no iteration 7, so the comparison throws a message naming c1.
			task(c1, c2, 7).calculateClusterComparisonMatrix();
			fail();
		} catch (ClusteringComparisonException e) {
			assertEquals(c1.getName() + " has no iteration 7.", e.getMessage());
		}
		TiCoNEComparisonTask cancelled = task(c1, c2, 1);
		// Cancelling before the calculation starts makes it throw InterruptedException.
		cancelled.cancel();
		try {
			cancelled.calculateClusterComparisonMatrix();
			fail();
		} catch (InterruptedException e) {
		}
	}

	@Test
	public void pairFeaturesCountCommonObjectNamesAndComparePrototypes() throws Exception {
		// The prototypes are each other's reverse, so their correlation is -1.
		ICluster a = new Cluster(new double[] { 1, 2, 3 }), b = new Cluster(new double[] { 3, 2, 1 });
		ClusterObjectMapping pom1 = new ClusterObjectMapping(), pom2 = new ClusterObjectMapping();
		for (String o : new String[] { "o1", "o2", "o3" })
			pom1.addMapping(new TimeSeriesObject(o, new double[] { 1, 2, 3 }), a, 1.0);
		for (String o : new String[] { "o2", "o3", "o4" })
			pom2.addMapping(new TimeSeriesObject(o, new double[] { 3, 2, 1 }), b, 1.0);
		ClusterPairFeatureNumberCommonObjects common = new ClusterPairFeatureNumberCommonObjects();
		// Without a clustering pair the feature cannot look up objects and throws.
		try {
			common.calculate(new ClusterPair(a, b));
			fail();
		} catch (FeatureNotInitializedException e) {
		}
		common.setClusteringPair(new ClusterObjectMappingPair(pom1, pom2));
		// o2 and o3 count as common even though their values differ between the two mappings, so
		// matching does not depend on the values.
		assertEquals(2, (int) common.calculate(new ClusterPair(a, b)).getValue());
		// the pair is ordered: cluster b is not in the first clustering
		assertEquals(0, (int) common.calculate(new ClusterPair(b, a)).getValue());

		ClusterPairFeaturePrototypeSimilarity sim = new ClusterPairFeaturePrototypeSimilarity();
		// Only the similarity function is set; no clustering pair is needed for prototypes.
		sim.setSimilarity(new PearsonCorrelation());
		// correlation -1 is similarity 0
		assertEquals(0.0, sim.calculate(new ClusterPair(a, b)).getValue(), 1e-9);
		// A prototype compared with itself scores 1, which with the case above spans 0 to 1.
		assertEquals(1.0, sim.calculate(new ClusterPair(a, a)).getValue(), 1e-9);
	}

	@Test
	public void fitnessScoreScalesFeatureValuesByQuantiles() throws Exception {
		ICluster a = new Cluster(new double[] { 1, 2 }), b = new Cluster(new double[] { 1, 2 });
		ICluster c = new Cluster(new double[] { 1, 2 }), d = new Cluster(new double[] { 1, 2 });
		ClusterPairFeatureNumberCommonObjects common = new ClusterPairFeatureNumberCommonObjects();
		BasicFeatureStore<IClusterPair> store = new BasicFeatureStore<>();
		// Four cross pairs a/b × c/d get common-object counts 1, 2, 2 and 3.
		List<IClusterPair> pairs = List.of(new ClusterPair(a, c), new ClusterPair(a, d), new ClusterPair(b, c),
				new ClusterPair(b, d));
		int[] values = { 1, 2, 2, 3 };
		for (int i = 0; i < pairs.size(); i++)
			store.setFeatureValue(pairs.get(i), common, new IntegerFeatureValue(values[i]));
		List<INumberFeature<? extends Number, IClusterPair>> features = List.of(common);
		// One feature, scaled by quantiles and weighted 2.
		BasicClusterPairFitnessScore score = new BasicClusterPairFitnessScore(features,
				Map.<INumberFeature<? extends Number, IClusterPair>, IFeatureScaler>of(common, new QuantileFeatureScaler()),
				Map.<INumberFeature<? extends Number, IClusterPair>, Double>of(common, 2.0));
		ClusterObjectMapping pom1 = new ClusterObjectMapping(), pom2 = new ClusterObjectMapping();
		// `addPattern` registers clusters without objects, which is enough for the score's
		// clustering pair.
		pom1.addPattern(a);
		pom1.addPattern(b);
		pom2.addPattern(c);
		pom2.addPattern(d);
		score.setObjectsAndFeatureStore(new ClusterObjectMappingPair(pom1, pom2), store);
		// ties share the highest quantile of their rank: 1 -> 1/4, 2 -> 3/4, 3 -> 1
		Set<Double> fitness = new HashSet<>();
		for (IClusterPair pair : pairs)
			fitness.add(score.calculateFitness(pair));
		// The scaled values 1/4, 3/4, 3/4 and 1, each times the weight 2, give 0.5, 1.5, 1.5 and
		// 2. The set merges the tie into three values.
		assertEquals(Set.of(0.5, 1.5, 2.0), fitness);
	}
}
