package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * k-means: each object joins the cluster whose prototype it is most similar to, and each prototype
 * becomes the discretized aggregate of its cluster's objects, until no object changes its cluster
 * or MAX_ITERATIONS is reached. The first prototypes are spread out: a random object, then
 * repeatedly the object least similar to all objects chosen so far.
 */
public class KMeans extends AbstractClustering {

	private static final long serialVersionUID = 6904713950524874118L;

	protected static final int MAX_ITERATIONS = 100;

	protected Random random;

	public KMeans(ISimilarity similarity, IAggregateCluster aggregateFunction, IDiscretizePrototype discretizeFunction,
			Random random) {
		super(similarity, aggregateFunction, discretizeFunction);
		this.random = random;
	}

	@Override
	public IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException {
		checkNumberOfObjects(timeSeriesDatas, numberOfClusters);
		int n = timeSeriesDatas.size();
		List<double[]> prototypes = new ArrayList<>();
		boolean[] chosen = new boolean[n];
		double[] highestSimToChosen = new double[n];
		Arrays.fill(highestSimToChosen, Double.NEGATIVE_INFINITY);
		int next = this.random.nextInt(n);
		while (true) {
			ITimeSeriesObject seed = timeSeriesDatas.get(next);
			chosen[next] = true;
			prototypes.add(this.prototype(Collections.singletonList(seed)));
			if (prototypes.size() == numberOfClusters)
				break;
			double[][] sims = this.similarities(timeSeriesDatas, signals(Collections.singletonList(seed)));
			next = -1;
			for (int i = 0; i < n; i++) {
				highestSimToChosen[i] = Math.max(highestSimToChosen[i], sims[i][0]);
				if (!chosen[i] && (next < 0 || highestSimToChosen[i] < highestSimToChosen[next]))
					next = i;
			}
		}

		List<List<ITimeSeriesObject>> groups = null;
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			List<List<ITimeSeriesObject>> newGroups = group(timeSeriesDatas,
					this.similarities(timeSeriesDatas, prototypeSignals(prototypes)), numberOfClusters);
			if (newGroups.equals(groups))
				break;
			groups = newGroups;
			// an empty cluster keeps its prototype
			for (int c = 0; c < numberOfClusters; c++)
				if (!groups.get(c).isEmpty())
					prototypes.set(c, this.prototype(groups.get(c)));
		}
		return this.toClustering(groups, prototypes);
	}
}
