package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The steps the initial clustering methods share: similarities of objects to objects or prototypes,
 * PAM on a similarity matrix, and the clustering built from groups of objects and their prototypes.
 * Higher similarity values always mean more similar.
 */
abstract class AbstractClustering implements IClustering {

	private static final long serialVersionUID = -5830326472381626458L;

	protected ISimilarity similarity;
	protected IAggregateCluster aggregateFunction;
	protected IDiscretizePrototype discretizeFunction;

	protected AbstractClustering(ISimilarity similarity, IAggregateCluster aggregateFunction,
			IDiscretizePrototype discretizeFunction) {
		this.similarity = similarity;
		this.aggregateFunction = aggregateFunction;
		this.discretizeFunction = discretizeFunction;
	}

	protected static void checkNumberOfObjects(List<ITimeSeriesObject> objects, int numberOfClusters)
			throws TooFewObjectsClusteringException {
		if (objects.size() < numberOfClusters)
			throw new TooFewObjectsClusteringException("Cannot find " + numberOfClusters + " clusters in "
					+ objects.size() + " objects: there are fewer objects than clusters.");
	}

	protected static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
	}

	protected static List<double[][]> signals(List<ITimeSeriesObject> objects) {
		List<double[][]> signals = new ArrayList<>();
		for (ITimeSeriesObject object : objects)
			signals.add(object.getPreprocessedTimeSeriesList());
		return signals;
	}

	protected static List<double[][]> prototypeSignals(List<double[]> prototypes) {
		List<double[][]> signals = new ArrayList<>();
		for (double[] prototype : prototypes)
			signals.add(new double[][] { prototype });
		return signals;
	}

	/**
	 * One row per object and one column per entry of others (the replicates of an object, or one
	 * prototype), each value averaged over all replicate pairs.
	 */
	protected double[][] similarities(List<ITimeSeriesObject> objects, List<double[][]> others)
			throws InterruptedException {
		double[][] sims = new double[objects.size()][];
		for (int i = 0; i < sims.length; i++) {
			checkInterrupted();
			try {
				sims[i] = this.similarity.calculateDataSimilarity(
						Collections.singletonList(objects.get(i).getPreprocessedTimeSeriesList()), others, false)[0];
			} catch (TimeSeriesNotCompatibleException e) {
				throw new IllegalArgumentException("All time series must have the same number of time points.", e);
			}
		}
		return sims;
	}

	/**
	 * Puts each object (row of sims) into the group of the column it is most similar to.
	 */
	protected static List<List<ITimeSeriesObject>> group(List<ITimeSeriesObject> objects, double[][] sims,
			int numberOfGroups) {
		List<List<ITimeSeriesObject>> groups = new ArrayList<>();
		for (int c = 0; c < numberOfGroups; c++)
			groups.add(new ArrayList<>());
		for (int i = 0; i < sims.length; i++) {
			int best = 0;
			for (int c = 1; c < numberOfGroups; c++)
				if (sims[i][c] > sims[i][best])
					best = c;
			groups.get(best).add(objects.get(i));
		}
		return groups;
	}

	protected double[] prototype(List<ITimeSeriesObject> members) {
		return this.discretizeFunction.discretizeObjectTimeSeries(this.aggregateFunction.aggregateCluster(members));
	}

	protected List<double[]> prototypes(List<List<ITimeSeriesObject>> groups) {
		List<double[]> prototypes = new ArrayList<>();
		for (List<ITimeSeriesObject> group : groups)
			prototypes.add(group.isEmpty() ? null : this.prototype(group));
		return prototypes;
	}

	/**
	 * One new cluster per non-empty group; each object is mapped with its similarity to the
	 * cluster's prototype.
	 */
	protected IClusterObjectMapping toClustering(List<List<ITimeSeriesObject>> groups, List<double[]> prototypes)
			throws InterruptedException {
		IClusterObjectMapping clustering = new ClusterObjectMapping();
		for (int c = 0; c < groups.size(); c++) {
			List<ITimeSeriesObject> group = groups.get(c);
			if (group.isEmpty())
				continue;
			ICluster cluster = new Cluster(prototypes.get(c));
			double[][] sims = this.similarities(group, prototypeSignals(Collections.singletonList(prototypes.get(c))));
			for (int i = 0; i < group.size(); i++)
				clustering.addMapping(group.get(i), cluster, sims[i][0]);
		}
		return clustering;
	}

	/**
	 * PAM (k-medoids) on a square similarity matrix: starts from randomly chosen medoids and makes
	 * the swap of a medoid with a non-medoid that raises the summed similarity of all objects to
	 * their most similar medoid the most, until no swap raises it. Returns the medoids' indices.
	 */
	protected static int[] pam(double[][] sim, int k, Random random) throws InterruptedException {
		int n = sim.length;
		List<Integer> shuffled = new ArrayList<>();
		for (int i = 0; i < n; i++)
			shuffled.add(i);
		Collections.shuffle(shuffled, random);
		int[] medoids = new int[k];
		boolean[] isMedoid = new boolean[n];
		for (int m = 0; m < k; m++) {
			medoids[m] = shuffled.get(m);
			isMedoid[medoids[m]] = true;
		}
		while (true) {
			// for each object: its most similar medoid, that similarity and the second highest
			int[] nearest = new int[n];
			double[] best = new double[n], second = new double[n];
			for (int j = 0; j < n; j++) {
				best[j] = second[j] = Double.NEGATIVE_INFINITY;
				for (int m = 0; m < k; m++) {
					double s = sim[j][medoids[m]];
					if (s > best[j]) {
						second[j] = best[j];
						best[j] = s;
						nearest[j] = m;
					} else if (s > second[j])
						second[j] = s;
				}
			}
			double bestGain = 1e-9;
			int swapMedoid = -1, swapObject = -1;
			for (int o = 0; o < n; o++) {
				checkInterrupted();
				if (isMedoid[o])
					continue;
				for (int m = 0; m < k; m++) {
					double gain = 0;
					for (int j = 0; j < n; j++)
						gain += Math.max(nearest[j] == m ? second[j] : best[j], sim[j][o]) - best[j];
					if (gain > bestGain) {
						bestGain = gain;
						swapMedoid = m;
						swapObject = o;
					}
				}
			}
			if (swapMedoid < 0)
				return medoids;
			isMedoid[medoids[swapMedoid]] = false;
			isMedoid[swapObject] = true;
			medoids[swapMedoid] = swapObject;
		}
	}
}
