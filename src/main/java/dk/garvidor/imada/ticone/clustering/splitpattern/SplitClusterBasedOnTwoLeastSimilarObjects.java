/*
 * Splits a cluster's objects into two new clusters seeded by its least similar object pair,
 * returning them as a separate mapping so the clustering itself changes only when the split is
 * applied.
 */
package dk.garvidor.imada.ticone.clustering.splitpattern;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.util.StatisticUtility;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Splits a cluster in two: the two least similar of its objects give the prototypes (their mean
 * time series), and every object goes to the more similar one.
 */
public class SplitClusterBasedOnTwoLeastSimilarObjects extends AbstractSplitCluster {

	private static final long serialVersionUID = 3616447937018001599L;

	protected ISimilarity similarity;

	public SplitClusterBasedOnTwoLeastSimilarObjects(IClusterObjectMapping clustering, ISimilarity similarity) {
		super(clustering);
		this.similarity = similarity;
	}

	@Override
	protected IClusterObjectMapping findNewClusters(List<ITimeSeriesObject> objects)
			throws SplitClusterException, TooFewObjectsClusteringException {
		// Fewer than two objects leave no pair to seed from.
		if (objects.size() < 2)
			throw new TooFewObjectsClusteringException("A cluster needs at least two objects to be split.");
		try {
			ITimeSeriesObject first = null, second = null;
			double lowest = Double.POSITIVE_INFINITY;
			// Checks each unordered pair once (j > i); with strict < the earliest of tied pairs is
			// kept. E.g. similarities AB 0.9, AC 0.2, BC 0.5 pick A and C.
			for (int i = 0; i < objects.size(); i++)
				for (int j = i + 1; j < objects.size(); j++) {
					double sim = MultipleSimilarity.calculatePairwiseAverageSimilarity(this.similarity, objects.get(i),
							objects.get(j));
					// The first == null test takes the first pair even if its similarity is not
					// below infinity, so with two or more objects first and second are never null
					// after the loops.
					if (first == null || sim < lowest) {
						lowest = sim;
						first = objects.get(i);
						second = objects.get(j);
					}
				}
			AggregateClusterMean mean = new AggregateClusterMean();
			// Each seed's prototype is the mean of that one object's preprocessed time series.
			List<ICluster> clusters = Arrays.asList(new Cluster(mean.aggregateCluster(Collections.singletonList(first))),
					new Cluster(mean.aggregateCluster(Collections.singletonList(second))));
			IClusterObjectMapping newClusters = new ClusterObjectMapping();
			for (ITimeSeriesObject object : objects) {
				ICluster cluster = StatisticUtility.findMostSimilarCluster(object, clusters, this.similarity);
				// The coefficient is the object's average similarity to the cluster it was
				// assigned; the two seed objects are mapped this way as well.
				newClusters.addMapping(object, cluster,
						MultipleSimilarity.calculateObjectPatternAverageSimilarity(this.similarity, object, cluster));
			}
			return newClusters;
		} catch (TimeSeriesNotCompatibleException e) {
			throw new SplitClusterException(e);
		}
	}
}
