/*
 * Estimates a p-value for every cluster pair of a clustering pair by permutation. Each fitness
 * score first rates every pair against the given feature store. Each permutation then shuffles the
 * clustering pair, computes all the scores' features for the shuffled pairs into a fresh store,
 * and counts, per score and per original pair, the permuted pairs that are at least as fit. These
 * counts divided by all permuted pairs seen give one p-value per score, and combinePValues merges
 * them into one value per pair.
 */
package dk.garvidor.imada.ticone.statistics;

import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.AbstractClusterPairFeature;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.fitness.FitnessScoreNotInitializedException;
import dk.garvidor.imada.ticone.fitness.IFitnessScore;
import dk.garvidor.imada.ticone.permute.IShuffle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Permutation test of cluster pairs. Each permutation shuffles the clustering pair, calculates the
 * fitness scores' features for all cluster pairs of the shuffled pair and their fitness. The
 * p-value of a cluster pair for a fitness score is the share of the permuted fitness values, of all
 * permutations, that are at least as fit as its own; its p-values for all fitness scores are
 * combined into one.
 */
public class CalculateClusterPairPValues {

	protected IShuffle<IClusterObjectMappingPair> shuffle;

	protected IFeatureStore<IClusterPair> featureStore;

	protected List<IFitnessScore<IClusterPair>> fitnessScores;

	protected MultiplyPValues<IClusterPair> combinePValues;

	protected int numberPermutations;

	protected List<ChangeListener> changeListener = new ArrayList<>();

	/**
	 * Volatile so a cancel called from another thread is seen by the permutation loop, which
	 * checks it before each permutation.
	 */
	protected volatile boolean cancelled;

	/**
	 * @param featureStore the feature values of the cluster pairs that get p-values
	 */
	public CalculateClusterPairPValues(IShuffle<IClusterObjectMappingPair> shuffle,
			IFeatureStore<IClusterPair> featureStore, List<IFitnessScore<IClusterPair>> fitnessScores,
			MultiplyPValues<IClusterPair> combinePValues, int numberPermutations) {
		super();
		this.shuffle = shuffle;
		this.featureStore = featureStore;
		this.fitnessScores = fitnessScores;
		this.combinePValues = combinePValues;
		this.numberPermutations = numberPermutations;
	}

	public void addChangeListener(ChangeListener listener) {
		this.changeListener.add(listener);
	}

	/**
	 * Stops the calculation after the current permutation.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	public PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> calculatePValues(
			IClusterObjectMappingPair clusteringPair) throws PValueCalculationException, InterruptedException {
		List<IClusterPair> pairs = new ArrayList<>(clusteringPair.elements());
		double[][] observed = new double[this.fitnessScores.size()][pairs.size()];
		int[][] atLeastAsFit = new int[this.fitnessScores.size()][pairs.size()];
		// Denominator of every p-value: the total number of permuted cluster pairs over all
		// permutations. For example, 10 permutations of 6 pairs give 60, and 3 hits then give
		// 0.05. With no permutations it stays 0, and each p-value becomes 0/0, which is NaN.
		int permutedValues = 0;
		// A LinkedHashSet keeps a feature shared by several fitness scores only once, so it is
		// computed once per permutation and in a stable order.
		Set<INumberFeature<? extends Number, IClusterPair>> features = new LinkedHashSet<>();
		try {
			for (int s = 0; s < this.fitnessScores.size(); s++) {
				IFitnessScore<IClusterPair> fitnessScore = this.fitnessScores.get(s);
				features.addAll(fitnessScore.getFeatures());
				// The score must be bound before calculateFitness is called; the observed values
				// come from the caller's feature store.
				fitnessScore.setObjectsAndFeatureStore(clusteringPair, this.featureStore);
				for (int p = 0; p < pairs.size(); p++)
					observed[s][p] = fitnessScore.calculateFitness(pairs.get(p));
			}

			for (int i = 0; i < this.numberPermutations; i++) {
				if (this.cancelled)
					throw new InterruptedException("Stopped");
				IClusterObjectMappingPair permuted = this.shuffle.shuffle(clusteringPair);
				// A fresh store for each permutation keeps permuted values apart from the observed
				// ones and from earlier permutations.
				IFeatureStore<IClusterPair> permutedStore = new BasicFeatureStore<>();
				for (INumberFeature<? extends Number, IClusterPair> f : features) {
					INumberFeature<? extends Number, IClusterPair> copy = f.copy();
					// Cluster-pair features are bound to the permuted clustering pair, so their
					// copies compute on it rather than on the original.
					if (copy instanceof AbstractClusterPairFeature)
						((AbstractClusterPairFeature<?>) copy).setClusteringPair(permuted);
					for (IClusterPair pair : permuted)
						permutedStore.setFeatureValue(pair, copy, copy.calculate(pair));
				}
				for (int s = 0; s < this.fitnessScores.size(); s++) {
					IFitnessScore<IClusterPair> fitnessScore = this.fitnessScores.get(s);
					// A new instance takes the permuted binding, which leaves the original score
					// bound to the observed clustering pair.
					IFitnessScore<IClusterPair> permutedScore = fitnessScore.newInstance();
					permutedScore.setObjectsAndFeatureStore(permuted, permutedStore);
					for (IClusterPair pair : permuted) {
						double fitness = permutedScore.calculateFitness(pair);
						// Every permuted pair is pooled against every observed pair; compare >= 0
						// means at least as fit under that score's own ordering.
						for (int p = 0; p < pairs.size(); p++)
							if (fitnessScore.compare(fitness, observed[s][p]) >= 0)
								atLeastAsFit[s][p]++;
					}
				}
				permutedValues += permuted.size();
				this.fireStateChanged(new PermutationTestChangeEvent(this, i + 1, this.numberPermutations));
			}
		} catch (FitnessScoreNotInitializedException | FeatureNotInitializedException
				| FeatureCalculationException e) {
			// Feature and fitness failures are wrapped, while an InterruptedException from cancel
			// or from the shuffle passes through unchanged.
			throw new PValueCalculationException(e);
		}

		Map<IClusterPair, Double> pValues = new HashMap<>();
		for (int p = 0; p < pairs.size(); p++) {
			Map<IFitnessScore<IClusterPair>, Double> fitnessScorePValues = new HashMap<>();
			for (int s = 0; s < this.fitnessScores.size(); s++)
				fitnessScorePValues.put(this.fitnessScores.get(s), (double) atLeastAsFit[s][p] / permutedValues);
			pValues.put(pairs.get(p), this.combinePValues.combine(fitnessScorePValues));
		}
		return new PValueCalculationResult<>(this.featureStore, pValues);
	}

	protected void fireStateChanged(ChangeEvent e) {
		// Iterates over a copy so listeners may add or remove listeners while they are being
		// notified.
		for (ChangeListener listener : new ArrayList<>(this.changeListener))
			listener.stateChanged(e);
	}
}
