/*
 * Builds a shuffled clustering. Each cluster gets a shuffled copy of its prototype but keeps its
 * cluster number and internal id. Every object is then reassigned to the cluster whose shuffled
 * prototype is most similar under the held similarity. The original object-to-cluster assignment
 * plays no part, so an object from cluster 1 lands in cluster 2 if cluster 2's shuffled prototype
 * suits it better.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.permute.IShuffle;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.util.StatisticUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shuffles the prototypes of a clustering and assigns each of its objects to the cluster with the
 * most similar shuffled prototype. The shuffled clusters keep the numbers of the original ones.
 */
public class ShuffleClusteringByShufflingPrototypes implements IShuffleClustering {

	private static final long serialVersionUID = 2211474409575512474L;

	protected ISimilarity similarity;

	/**
	 * Typed as the general shuffle so that the protected constructor can take other prototype
	 * shuffles, such as the random prototypes of the subclass.
	 */
	protected IShuffle<double[]> shufflePrototype;

	public ShuffleClusteringByShufflingPrototypes(ISimilarity similarity, ShufflePrototypeOverTime shufflePrototype) {
		this(similarity, (IShuffle<double[]>) shufflePrototype);
	}

	protected ShuffleClusteringByShufflingPrototypes(ISimilarity similarity, IShuffle<double[]> shufflePrototype) {
		super();
		this.similarity = similarity;
		this.shufflePrototype = shufflePrototype;
	}

	@Override
	public IClusterObjectMapping shuffle(IClusterObjectMapping clustering) throws InterruptedException {
		List<ICluster> clusters = new ArrayList<>();
		for (ICluster c : clustering.clusterSet())
			clusters.add(new Cluster(this.shufflePrototype.shuffle(c.getPrototype()), c.getClusterNumber(),
					c.getInternalClusterId(), false));
		ClusterObjectMapping result = new ClusterObjectMapping();
		for (ICluster c : clusters)
			result.addPattern(c);
		// an object listed in several clusters is assigned once
		Set<String> assigned = new HashSet<>();
		try {
			for (ITimeSeriesObject object : clustering.getAllObjects()) {
				// Objects are identified by name here: Set.add returns false for a name already
				// seen, so later objects with that name are skipped.
				if (!assigned.add(object.getName()))
					continue;
				ICluster cluster = StatisticUtility.findMostSimilarCluster(object, clusters, this.similarity);
				result.addMapping(object, cluster,
						MultipleSimilarity.calculateObjectPatternAverageSimilarity(this.similarity, object, cluster));
			}
		} catch (TimeSeriesNotCompatibleException e) {
			// A single incompatible object aborts the whole shuffle, and no partial clustering is
			// returned.
			throw new IllegalArgumentException(e);
		}
		return result;
	}

	@Override
	public ShuffleClusteringByShufflingPrototypes newInstance() {
		// Each copy gets a fresh shuffle instance but shares the similarity.
		return new ShuffleClusteringByShufflingPrototypes(this.similarity, this.shufflePrototype.newInstance());
	}
}
