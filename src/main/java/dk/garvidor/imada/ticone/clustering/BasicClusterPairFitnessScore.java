/*
 * Scores a cluster pair as the weighted sum of its feature values, read from the feature store
 * held by the base class and optionally scaled per feature. newInstance builds an equivalent score
 * object that also keeps the smallerIsBetter setting.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.data.scale.IFeatureScaler;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.fitness.AbstractFitnessScore;
import dk.garvidor.imada.ticone.fitness.FitnessScoreNotInitializedException;

import java.util.List;
import java.util.Map;

/**
 * Fitness of a cluster pair: the weighted sum of its feature values, each scaled by its feature's
 * scaler where scalers are given.
 */
public class BasicClusterPairFitnessScore extends AbstractFitnessScore<IClusterPair> {

	private static final long serialVersionUID = -3618018283151049613L;

	public BasicClusterPairFitnessScore(List<INumberFeature<? extends Number, IClusterPair>> dataFeatures,
			Map<INumberFeature<? extends Number, IClusterPair>, IFeatureScaler> scaler,
			Map<INumberFeature<? extends Number, IClusterPair>, Double> featureWeights) {
		super(dataFeatures, scaler, featureWeights);
	}

	@Override
	public String getName() {
		return "Cluster Pair Fitness " + this.features;
	}

	@Override
	public double calculateFitness(IClusterPair pair) throws FitnessScoreNotInitializedException {
		// A feature store must be set before scoring; without one no feature values can be read.
		if (this.featureStore == null)
			throw new FitnessScoreNotInitializedException();
		double fitness = 0.0;
		for (INumberFeature<? extends Number, IClusterPair> f : this.features) {
			double value = this.featureStore.getFeatureValue(pair, f).getValue().doubleValue();
			// When a scaler map is given, it needs an entry for every feature.
			if (this.featureScaler != null)
				value = this.featureScaler.get(f).scale(value);
			// Every feature needs a weight. For example, weights 2 and 0.5 on scaled values 0.3
			// and 4 give 0.6 + 2 = 2.6.
			fitness += this.featureWeights.get(f) * value;
		}
		return fitness;
	}

	@Override
	public BasicClusterPairFitnessScore newInstance() {
		BasicClusterPairFitnessScore result = new BasicClusterPairFitnessScore(copyFeatures(this.features),
				copyScalers(this.featureScaler), this.featureWeights);
		result.setSmallerIsBetter(this.smallerIsBetter);
		return result;
	}
}
