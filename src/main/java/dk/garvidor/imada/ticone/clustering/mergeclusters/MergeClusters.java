package dk.garvidor.imada.ticone.clustering.mergeclusters;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges clusters of a clustering into one.
 */
public class MergeClusters {

	/**
	 * Replaces the clusters by one new cluster in the clustering. Its prototype is the discretized
	 * aggregate of all their objects, which are mapped to it with their similarity to it.
	 * 
	 * @return the new cluster
	 */
	public static ICluster mergeClusters(List<ICluster> clusters, IClusterObjectMapping clustering,
			IDiscretizePrototype discretize, ISimilarity similarity, IAggregateCluster aggregate)
			throws TimeSeriesNotCompatibleException {
		List<ITimeSeriesObject> objects = new ArrayList<>();
		for (ICluster c : clusters) {
			objects.addAll(clustering.getClusterObjects(c));
			clustering.deleteData(c, ClusterObjectMapping.DELETE_METHOD.ONLY_PATTERN);
		}
		ICluster merged = new Cluster(discretize.discretizeObjectTimeSeries(aggregate.aggregateCluster(objects)));
		clustering.addPattern(merged);
		for (ITimeSeriesObject object : objects)
			clustering.addMapping(object, merged,
					MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, object, merged));
		return merged;
	}
}
