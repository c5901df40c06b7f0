/*
 * Clusters objects by k-medoids. The similarities of every pair of objects are computed once, and
 * pam picks numberOfClusters medoid indices from them using the random source. Each object is then
 * grouped by its similarity to the medoids, and prototypes come from the final groups rather than
 * from the medoids.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.util.List;
import java.util.Random;

/**
 * PAM (k-medoids) on the similarities of all pairs of objects. Each object joins the cluster of its
 * most similar medoid; a cluster's prototype is the discretized aggregate of its objects.
 */
public class PAMKClustering extends AbstractClustering {

	private static final long serialVersionUID = 2461738907145186320L;

	protected Random random;

	public PAMKClustering(ISimilarity similarity, Random random, IAggregateCluster aggregateFunction,
			IDiscretizePrototype discretizeFunction) {
		super(similarity, aggregateFunction, discretizeFunction);
		this.random = random;
	}

	@Override
	public IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException {
		checkNumberOfObjects(timeSeriesDatas, numberOfClusters);
		// Giving all objects' signals as the second argument yields an n by n matrix, where
		// sims[i][j] is the similarity of object i to object j.
		double[][] sims = this.similarities(timeSeriesDatas, signals(timeSeriesDatas));
		int[] medoids = pam(sims, numberOfClusters, this.random);
		// Column m holds each object's similarity to medoid m, so group can treat medoids like
		// prototypes. For example, with medoids {4, 9}, toMedoids[i] is {sims[i][4], sims[i][9]}.
		double[][] toMedoids = new double[sims.length][numberOfClusters];
		for (int i = 0; i < sims.length; i++)
			for (int m = 0; m < numberOfClusters; m++)
				toMedoids[i][m] = sims[i][medoids[m]];
		List<List<ITimeSeriesObject>> groups = group(timeSeriesDatas, toMedoids, numberOfClusters);
		return this.toClustering(groups, this.prototypes(groups));
	}
}
