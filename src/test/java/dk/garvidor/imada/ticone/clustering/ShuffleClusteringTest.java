/*
 * Builds a two-cluster mapping of eight objects and checks three shuffles. Shuffling prototypes
 * over time keeps the same clusters with rearranged prototype values. Random prototypes take each
 * value from the objects' values at that time point. Dataset shuffling reclusters the row-shuffled
 * objects into two clusters. Each check also requires every object name to appear exactly once.
 */
package dk.garvidor.imada.ticone.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.clustering.pair.ClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.DiscretizePrototypeWithStepsize;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.connectivity.ShuffleClusteringPair;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.permute.CreateRandomPrototypes;
import dk.garvidor.imada.ticone.permute.ShuffleDatasetRowwise;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

/**
 * The clustering shuffles keep the objects (and the clusters' identities or number), and change
 * only what they randomize.
 */
public class ShuffleClusteringTest {

	private static IClusterObjectMapping clustering() {
		ClusterObjectMapping pom = new ClusterObjectMapping();
		ICluster up = new Cluster(new double[] { 0, 1, 2, 3 }), down = new Cluster(new double[] { 3, 2, 1, 0 });
		for (int i = 0; i < 4; i++) {
			// up objects rise at every step. down objects differ only at time point 2, e.g. down3
			// = {9, 5, -1, 1}.
			pom.addMapping(new TimeSeriesObject("up" + i, new double[] { i, 1 + i, 2 + 2 * i, 3 + 3 * i }), up, 1);
			pom.addMapping(new TimeSeriesObject("down" + i, new double[] { 9, 5, 2 - i, 1 }), down, 1);
		}
		return pom;
	}

	private static double[] sorted(double[] values) {
		// The array is cloned so the caller's array is not sorted. Comparing sorted arrays
		// compares the multisets of values, so any reordering of a prototype matches.
		double[] result = values.clone();
		Arrays.sort(result);
		return result;
	}

	private static Set<String> names(IClusterObjectMapping pom) {
		Set<String> names = new HashSet<>();
		for (ITimeSeriesObject o : pom.getAllObjects())
			assertTrue(names.add(o.getName()));
		return names;
	}

	@Test
	public void prototypeShufflesKeepClustersAndAssignEveryObjectOnce() throws Exception {
		IClusterObjectMapping pom = clustering();
		IClusterObjectMapping shuffled = new ShuffleClusteringByShufflingPrototypes(new PearsonCorrelation(),
				new ShufflePrototypeOverTime()).newInstance().shuffle(pom);
		// The shuffled mapping must contain the same cluster identities as the original.
		assertEquals(pom.clusterSet(), shuffled.clusterSet());
		assertEquals(names(pom), names(shuffled));
		for (ICluster c : pom.clusterSet())
			for (ICluster s : shuffled.clusterSet())
				if (s.equals(c))
					assertArrayEquals(sorted(c.getPrototype()), sorted(s.getPrototype()), 0);

		// random prototypes take each time point's value from some object at that time point
		shuffled = new ShuffleClusteringWithRandomPrototypes(new PearsonCorrelation(), new CreateRandomPrototypes())
				.shuffle(pom);
		assertEquals(names(pom), names(shuffled));
		for (ICluster s : shuffled.clusterSet())
			for (int t = 0; t < 4; t++) {
				// Collects every object's value at time point t; the random prototype's value at t
				// must be one of them.
				Set<Double> values = new HashSet<>();
				for (ITimeSeriesObject o : pom.getAllObjects())
					values.add(o.getPreprocessedTimeSeries()[t]);
				assertTrue(values.contains(s.getPrototype()[t]));
			}
	}

	@Test
	public void datasetShuffleClustersTheShuffledObjectsAnew() throws Exception {
		IClusterObjectMapping pom = clustering();
		PearsonCorrelation similarity = new PearsonCorrelation();
		IShuffleClustering shuffle = new ShuffleClusteringByShufflingDataset(
				new PAMKClustering(similarity, new Random(1), new AggregateClusterMean(),
						new DiscretizePrototypeWithStepsize(0, 9, 50)),
				new ShuffleDatasetRowwise());
		// Both members of the pair are the same mapping, and each shuffled member is checked on
		// its own.
		IClusterObjectMappingPair pair = new ShuffleClusteringPair(shuffle)
				.shuffle(new ClusterObjectMappingPair(pom, pom));
		for (IClusterObjectMapping shuffled : new IClusterObjectMapping[] { pair.getFirst(), pair.getSecond() }) {
			assertEquals(names(pom), names(shuffled));
			assertEquals(2, shuffled.clusterSet().size());
			for (ITimeSeriesObject o : shuffled.getAllObjects())
				assertArrayEquals(sorted(pom.getTimeSeriesData(o.getName()).getPreprocessedTimeSeries()),
						sorted(o.getPreprocessedTimeSeries()), 0);
		}
	}
}
