/*
 * Scores a cluster pair by the similarity function's value for the two clusters' prototypes; the
 * function must be set before calculating, and a copy keeps the same function.
 */
package dk.garvidor.imada.ticone.clustering.pair.feature;

import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

/**
 * Double feature of a cluster pair: the similarity of the two clusters' prototypes.
 */
public class ClusterPairFeaturePrototypeSimilarity extends AbstractClusterPairFeature<Double>
		implements IDoubleFeature<IClusterPair> {

	private static final long serialVersionUID = 8312146720375512001L;

	/**
	 * Set through setSimilarity; equality comes from the superclass and compares only the class,
	 * so instances with different functions are equal.
	 */
	protected ISimilarity similarity;

	public void setSimilarity(ISimilarity similarity) {
		this.similarity = similarity;
	}

	@Override
	public ClusterPairFeaturePrototypeSimilarity copy() {
		ClusterPairFeaturePrototypeSimilarity copy = new ClusterPairFeaturePrototypeSimilarity();
		copy.clusteringPair = this.clusteringPair;
		copy.similarity = this.similarity;
		return copy;
	}

	@Override
	public String getName() {
		return "Prototype Similarity";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IDoubleFeatureValue<? extends IDoubleFeature<IClusterPair>> calculate(IClusterPair pair)
			throws FeatureNotInitializedException, FeatureCalculationException {
		// Only the similarity is checked, as calculate never reads clusteringPair.
		if (this.similarity == null)
			throw new FeatureNotInitializedException("similarity");
		try {
			// The first cluster's prototype is passed first; whether order matters is up to the
			// similarity function.
			return (IDoubleFeatureValue) new DoubleFeatureValue(this.similarity
					.calculateDataSimilarity(pair.getFirst().getPrototype(), pair.getSecond().getPrototype()));
		} catch (TimeSeriesNotCompatibleException e) {
			// Prototypes the function cannot compare surface as a feature calculation error that
			// keeps the cause.
			throw new FeatureCalculationException(e);
		}
	}
}
