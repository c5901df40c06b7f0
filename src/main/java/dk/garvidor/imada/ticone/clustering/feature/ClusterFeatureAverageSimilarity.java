/*
 * Double cluster feature that computes the mean similarity of a cluster's objects to the cluster,
 * using the held similarity and the objects the set clustering assigns to that cluster.
 * setClustering must be called before calculate. calculate checks both fields first and reports
 * incompatible time series as a calculation failure.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.io.Serializable;

/**
 * Double cluster feature giving the average similarity of a cluster's objects to its prototype,
 * under the held similarity function. Features with similarity functions of different classes
 * are different features.
 */
public class ClusterFeatureAverageSimilarity extends AbstractClusterFeature<Double>
		implements IDoubleFeature<ICluster>, Serializable {

	private static final long serialVersionUID = 3120963567484372866L;

	protected ISimilarity similarity;

	protected IClusterObjectMapping clustering;

	public ClusterFeatureAverageSimilarity(ISimilarity similarity) {
		super();
		this.similarity = similarity;
	}

	@Override
	public ClusterFeatureAverageSimilarity copy() {
		// The copy shares the similarity and clustering objects with this feature.
		ClusterFeatureAverageSimilarity copy = new ClusterFeatureAverageSimilarity(similarity);
		copy.clustering = clustering;
		return copy;
	}

	public boolean validateInitialized() throws FeatureNotInitializedException {
		if (this.similarity == null)
			throw new FeatureNotInitializedException("similarity");
		if (this.clustering == null)
			throw new FeatureNotInitializedException("clustering");
		return true;
	}

	public void setClustering(IClusterObjectMapping clustering) {
		this.clustering = clustering;
	}

	@Override
	public String getName() {
		// Shows only the class name of the similarity, which matches equals, since equals also
		// tells features apart by that class alone.
		return "Average Similarity (" + similarity.getClass().getSimpleName() + ")";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IDoubleFeatureValue<? extends IDoubleFeature<ICluster>> calculate(ICluster cluster)
			throws FeatureNotInitializedException, FeatureCalculationException {
		validateInitialized();
		try {
			return (IDoubleFeatureValue) new DoubleFeatureValue(MultipleSimilarity
					.calculateAverageClusterObjectSimilarity(similarity, cluster, clustering.getClusterObjects(cluster)));
		} catch (TimeSeriesNotCompatibleException e) {
			throw new FeatureCalculationException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals has already checked that obj is of this exact class, so the cast cannot
		// fail. Two features whose similarities are of the same class but have different settings
		// are equal.
		return super.equals(obj) && this.similarity.getClass()
				.equals(((ClusterFeatureAverageSimilarity) obj).similarity.getClass());
	}

	@Override
	public int hashCode() {
		// Adds the similarity class hash so that equal features hash alike, since equals compares
		// exactly these two classes.
		return super.hashCode() + this.similarity.getClass().hashCode();
	}

}
