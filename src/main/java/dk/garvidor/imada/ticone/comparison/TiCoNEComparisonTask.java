/*
 * Builds, for each of two clusterings, a reduced mapping with only the chosen clusters of one
 * iteration, and pairs the two mappings. It then calculates two cluster pair features for every
 * pair into one shared feature store. That store, with one single-feature fitness score per
 * feature, goes to a permutation p-value calculation, whose result is wrapped with the inputs in a
 * comparison result. The p-value calculator is kept in a field so that cancel can reach it, and
 * its permutation events are forwarded as task progress. Cancellation is checked before the
 * mappings are built and again before the permutation run.
 */
package dk.garvidor.imada.ticone.comparison;

import dk.garvidor.imada.ticone.clustering.BasicClusterPairFitnessScore;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.pair.ClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberCommonObjects;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeaturePrototypeSimilarity;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.fitness.IFitnessScore;
import dk.garvidor.imada.ticone.permute.IShuffle;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.statistics.CalculateClusterPairPValues;
import dk.garvidor.imada.ticone.statistics.MultiplyPValues;
import dk.garvidor.imada.ticone.statistics.PValueCalculationException;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.statistics.PermutationTestChangeEvent;
import dk.garvidor.imada.ticone.util.TiCoNETask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compares the chosen clusters of two clusterings, each in one of its iterations: for every pair
 * of a cluster of the first and one of the second it calculates the number of common objects and
 * the similarity of their prototypes, and a p-value by a permutation test with the given shuffle of
 * the clustering pair. The p-value combines (multiplies) those of both features.
 */
public class TiCoNEComparisonTask extends TiCoNETask {

	/**
	 * The first clustering supplies the first mapping of the pair and the second the second one,
	 * so this order is kept in every pair and in the result.
	 */
	protected TiCoNEClusteringResult clustering1, clustering2;

	protected IShuffle<IClusterObjectMappingPair> shuffleClusteringPair;

	/**
	 * Iterations to read from each clustering; chosenClusters fails with a
	 * ClusteringComparisonException if a clustering has no such iteration.
	 */
	protected int clustering1Iteration, clustering2Iteration;

	/**
	 * Clusters to keep; clusters of the iteration that are not in the set are dropped, with their
	 * objects, before any feature is calculated.
	 */
	protected Set<ICluster> clustering1Clusters, clustering2Clusters;

	protected ISimilarity similarity;

	protected int permutations;

	/**
	 * Stays null until calculateClusterComparisonMatrix reaches the p-value step, which is why
	 * cancel checks it for null.
	 */
	protected CalculateClusterPairPValues calculatePValues;

	public TiCoNEComparisonTask(TiCoNEClusteringResult clustering1, TiCoNEClusteringResult clustering2,
			IShuffle<IClusterObjectMappingPair> shuffleClusteringPair, int clustering1Iteration,
			int clustering2Iteration, Set<ICluster> clustering1Clusters, Set<ICluster> clustering2Clusters,
			ISimilarity similarity, int permutations) {
		super();
		this.clustering1 = clustering1;
		this.clustering2 = clustering2;
		this.shuffleClusteringPair = shuffleClusteringPair;
		this.clustering1Iteration = clustering1Iteration;
		this.clustering2Iteration = clustering2Iteration;
		this.clustering1Clusters = clustering1Clusters;
		this.clustering2Clusters = clustering2Clusters;
		this.similarity = similarity;
		this.permutations = permutations;
	}

	/**
	 * Reduces both clusterings, stores both feature values for every cluster pair, then runs the
	 * permutation test on the pair of reduced mappings; any feature or p-value failure is rethrown
	 * as a ClusteringComparisonException.
	 */
	public ClusteringComparisonResult<TiCoNEClusteringResult> calculateClusterComparisonMatrix()
			throws InterruptedException, ClusteringComparisonException {
		if (this.cancelled)
			throw new InterruptedException("Stopped");
		IClusterObjectMapping pom1 = chosenClusters(this.clustering1, this.clustering1Iteration,
				this.clustering1Clusters);
		IClusterObjectMapping pom2 = chosenClusters(this.clustering2, this.clustering2Iteration,
				this.clustering2Clusters);
		IClusterObjectMappingPair clusteringPair = new ClusterObjectMappingPair(pom1, pom2);

		this.fireProgress("Clustering Comparison", "Calculating common objects and prototype similarities", 0.0);
		// Each feature gets the member it reads before calculate is called below; a
		// FeatureNotInitializedException there aborts the comparison.
		ClusterPairFeatureNumberCommonObjects commonObjects = new ClusterPairFeatureNumberCommonObjects();
		commonObjects.setClusteringPair(clusteringPair);
		ClusterPairFeaturePrototypeSimilarity prototypeSimilarity = new ClusterPairFeaturePrototypeSimilarity();
		prototypeSimilarity.setSimilarity(this.similarity);

		IFeatureStore<IClusterPair> featureStore = new BasicFeatureStore<>();
		List<IFitnessScore<IClusterPair>> fitnessScores = new ArrayList<>();
		// each feature is a fitness score of its own; larger values are fitter
		for (INumberFeature<? extends Number, IClusterPair> f : new INumberFeature[] { commonObjects,
				prototypeSimilarity }) {
			// All pairs get this feature's value before its fitness score is built; one failing
			// pair stops the whole comparison.
			try {
				for (IClusterPair pair : clusteringPair)
					featureStore.setFeatureValue(pair, f, f.calculate(pair));
			} catch (FeatureCalculationException | FeatureNotInitializedException e) {
				throw new ClusteringComparisonException(e);
			}
			// A one-element feature list with weight 1.0 makes each fitness score depend on
			// exactly one feature, so each feature gets its own p-value before they are combined.
			List<INumberFeature<? extends Number, IClusterPair>> features = new ArrayList<>();
			features.add(f);
			Map<INumberFeature<? extends Number, IClusterPair>, Double> weights = new HashMap<>();
			weights.put(f, 1.0);
			fitnessScores.add(new BasicClusterPairFitnessScore(features, null, weights));
		}

		// Assigned to the field before the run starts so cancel can stop it; with MultiplyPValues,
		// per-feature p-values of 0.1 and 0.2 combine to 0.02.
		this.calculatePValues = new CalculateClusterPairPValues(this.shuffleClusteringPair, featureStore,
				fitnessScores, new MultiplyPValues<>(), this.permutations);
		this.calculatePValues.addChangeListener(e -> {
			PermutationTestChangeEvent ev = (PermutationTestChangeEvent) e;
			// The message reads, for example, "Calculating p-values: Permutation 30 of 1000", with
			// the event's percentage as progress.
			this.fireProgress(null, "Calculating p-values: Permutation " + ev.getFinishedPermutations() + " of "
					+ ev.getTotalPermutations(), ev.getPercentage());
		});
		// A cancel that arrives during the feature calculation stops the task here, before the
		// permutations start.
		if (this.cancelled)
			throw new InterruptedException("Stopped");
		try {
			PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> pvalues = this.calculatePValues
					.calculatePValues(clusteringPair);
			// The result holds the reduced mappings pom1 and pom2, not the full iterations.
			return new ClusteringComparisonResult<>(this.clustering1, this.clustering2, this.clustering1Iteration,
					this.clustering2Iteration, pom1, pom2, this.similarity, this.permutations, pvalues);
		} catch (PValueCalculationException e) {
			throw new ClusteringComparisonException(e);
		}
	}

	/**
	 * @return the clustering of the iteration, with only the chosen clusters and their objects
	 */
	protected static IClusterObjectMapping chosenClusters(TiCoNEClusteringResult clustering, int iteration,
			Set<ICluster> clusters) throws ClusteringComparisonException {
		IClusterObjectMapping pom = clustering.getClusteringOfIteration(iteration);
		if (pom == null)
			throw new ClusteringComparisonException(
					String.format("%s has no iteration %d.", clustering.getName(), iteration));
		ClusterObjectMapping result = new ClusterObjectMapping();
		// Only clusters present in the iteration are visited, so chosen clusters that the
		// iteration lacks are ignored.
		for (ICluster c : pom.clusterSet()) {
			if (!clusters.contains(c))
				continue;
			// The cluster is added even without objects, so an empty chosen cluster still takes
			// part in the pairs.
			result.addPattern(c);
			List<ITimeSeriesObject> objects = pom.getClusterObjects(c);
			// A null object list leaves the cluster with no objects; each object's coefficient is
			// looked up by its name in that cluster's coefficients.
			if (objects != null)
				for (ITimeSeriesObject o : objects)
					result.addMapping(o, c, pom.getCoefficients(c).get(o.getName()));
		}
		return result;
	}

	@Override
	public void cancel() {
		// The cancelled flag is only read at the two checkpoints of the comparison, so a
		// permutation test already running is stopped through its own cancel.
		super.cancel();
		// the p-value calculation only exists once the feature values are calculated
		if (this.calculatePValues != null)
			this.calculatePValues.cancel();
	}
}
