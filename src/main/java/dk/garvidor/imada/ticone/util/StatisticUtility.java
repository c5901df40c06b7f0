package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.IClustering;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the permutation tests of clusters: clusterings of shuffled data.
 */
public class StatisticUtility {

	/**
	 * @return the cluster whose prototype the object's replicates are most similar to on average
	 */
	public static ICluster findMostSimilarCluster(ITimeSeriesObject object, List<ICluster> clusters,
			ISimilarity similarity) throws TimeSeriesNotCompatibleException {
		ICluster mostSimilar = null;
		double highest = Double.NEGATIVE_INFINITY;
		for (ICluster c : clusters) {
			double sim = MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, object, c);
			if (mostSimilar == null || sim > highest) {
				mostSimilar = c;
				highest = sim;
			}
		}
		return mostSimilar;
	}

	/**
	 * Shuffles the objects of the clustering and assigns each shuffled object to the most similar
	 * of its clusters, which keep their prototypes.
	 * 
	 * @return the clustering of the shuffled objects, with the same clusters
	 */
	public static IClusterObjectMapping permuteClustering(IClusterObjectMapping clustering,
			IShuffleDataset shuffleDataset, ISimilarity similarity)
			throws InterruptedException, TimeSeriesNotCompatibleException {
		List<ICluster> clusters = new ArrayList<>(clustering.clusterSet());
		IClusterObjectMapping permuted = new ClusterObjectMapping();
		for (ITimeSeriesObject object : shuffleDataset.permutateDataset(clustering.getAllObjects())) {
			if (!Utility.getProgress().getStatus())
				throw new InterruptedException("Stopped");
			ICluster cluster = findMostSimilarCluster(object, clusters, similarity);
			permuted.addMapping(object, cluster,
					MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, object, cluster));
		}
		return permuted;
	}

	/**
	 * Clusters a shuffled version of the objects into the given number of clusters.
	 */
	public static IClusterObjectMapping getClusteringOfPermutedData(List<ITimeSeriesObject> objects,
			IShuffleDataset shuffleDataset, ISimilarity similarity, int numberOfClusters, IClustering clustering)
			throws InterruptedException, TooFewObjectsClusteringException {
		return clustering.findClusters(shuffleDataset.permutateDataset(objects), numberOfClusters);
	}
}
