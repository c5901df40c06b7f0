package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * CLARA: PAM on random samples of the objects, so that only the similarities within a sample and
 * of all objects to the sample's medoids are needed. The medoids with the highest summed
 * similarity of all objects to their most similar medoid are kept; clusters are then built as in
 * {@link PAMKClustering}.
 */
public class CLARAClustering extends AbstractClustering {

	private static final long serialVersionUID = -2292318540969911425L;

	protected static final int NUMBER_OF_SAMPLES = 5;

	protected Random random;

	public CLARAClustering(ISimilarity similarity, IAggregateCluster aggregateFunction,
			IDiscretizePrototype discretizeFunction, Random random) {
		super(similarity, aggregateFunction, discretizeFunction);
		this.random = random;
	}

	@Override
	public IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException {
		checkNumberOfObjects(timeSeriesDatas, numberOfClusters);
		int sampleSize = Math.min(timeSeriesDatas.size(), 40 + 2 * numberOfClusters);
		// a sample holding all objects gives the same medoids each time
		int samples = sampleSize == timeSeriesDatas.size() ? 1 : NUMBER_OF_SAMPLES;
		double[][] bestSims = null;
		double bestTotal = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < samples; s++) {
			List<ITimeSeriesObject> shuffled = new ArrayList<>(timeSeriesDatas);
			Collections.shuffle(shuffled, this.random);
			List<ITimeSeriesObject> sample = shuffled.subList(0, sampleSize);
			int[] medoidIndices = pam(this.similarities(sample, signals(sample)), numberOfClusters, this.random);
			List<ITimeSeriesObject> medoids = new ArrayList<>();
			for (int m : medoidIndices)
				medoids.add(sample.get(m));
			double[][] sims = this.similarities(timeSeriesDatas, signals(medoids));
			double total = 0;
			for (double[] row : sims) {
				double best = Double.NEGATIVE_INFINITY;
				for (double sim : row)
					best = Math.max(best, sim);
				total += best;
			}
			if (total > bestTotal) {
				bestTotal = total;
				bestSims = sims;
			}
		}
		List<List<ITimeSeriesObject>> groups = group(timeSeriesDatas, bestSims, numberOfClusters);
		return this.toClustering(groups, this.prototypes(groups));
	}
}
