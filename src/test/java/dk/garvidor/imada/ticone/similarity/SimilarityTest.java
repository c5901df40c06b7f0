/*
 * Checks the Pearson and negative Euclidean similarities on small arrays, covering time-point
 * weighting, normalization by a maximum distance, and averaging over replicate matrices. It also
 * checks that different numbers of time points raise TimeSeriesNotCompatibleException, and it
 * checks the object-to-cluster averages in MultipleSimilarity.
 */
package dk.garvidor.imada.ticone.similarity;

import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.util.TimePointWeighting;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SimilarityTest {

	@Test
	public void pearsonMapsCorrelationToUnitRange() throws Exception {
		PearsonCorrelation p = new PearsonCorrelation();
		// A correlation of 1 gives 1 and a correlation of -1 gives 0, which is consistent with (r
		// + 1) / 2.
		assertEquals(1, p.calculateDataSimilarity(new double[] { 1, 2, 3 }, new double[] { 2, 4, 6 }), 1e-12);
		assertEquals(0, p.calculateDataSimilarity(new double[] { 1, 2, 3 }, new double[] { 3, 2, 1 }), 1e-12);
		// Two all-zero series have no variance, yet they are scored exactly 1.
		assertEquals(1, p.calculateDataSimilarity(new double[] { 0, 0 }, new double[] { 0, 0 }), 0);
		// the four-argument form takes the means and calculates the deviations
		assertEquals(1, p.calculatePearson(new double[] { 1, 2, 3 }, 2, new double[] { 2, 4, 6 }, 4), 1e-12);
	}

	@Test
	public void negativeEuclideanIsTheNegatedWeightedDistance() throws Exception {
		// sqrt(3^2 + 4^2) = 5, negated.
		assertEquals(-5, new NegativeEuclideanSimilarity().calculateDataSimilarity(new double[] { 0, 0 },
				new double[] { 3, 4 }), 1e-12);
		NegativeEuclideanSimilarity weighted = new NegativeEuclideanSimilarity(
				new TimePointWeighting(new double[] { 0, 1 }));
		// Weights 0 and 1 keep only the second point: sqrt(16) = 4.
		assertEquals(-4, weighted.calculateDataSimilarity(new double[] { 0, 0 }, new double[] { 3, 4 }), 1e-12);
		// Series of different lengths give 0 here.
		assertEquals(0, weighted.calculateDataSimilarity(new double[] { 0 }, new double[] { 3, 4 }), 0);
		// with a maximum distance the similarity is normalized and clamped at 0
		assertEquals(0.5, new NegativeEuclideanSimilarity(10).calculateDataSimilarity(new double[] { 0, 0 },
				new double[] { 3, 4 }), 1e-12);
		assertEquals(0, new NegativeEuclideanSimilarity(4).calculateDataSimilarity(new double[] { 0, 0 },
				new double[] { 3, 4 }), 0);
		// series of another length have no distance to the others
		assertEquals(5, new NegativeEuclideanSimilarity(List.of(new TimeSeriesObject("a", new double[] { 0, 0 }),
				new TimeSeriesObject("b", new double[] { 1 }), new TimeSeriesObject("c", new double[] { 3, 4 })))
				.getMaxDistance(), 1e-12);
	}

	@Test
	public void replicateMatricesAreAveragedAndNormalized() throws Exception {
		NegativeEuclideanSimilarity e = new NegativeEuclideanSimilarity();
		// The first list has one object with replicates {0} and {2}; the second has objects {0}
		// and {4}. Against 0 the distances are 0 and 2, giving a mean of -1; against 4 they are 4
		// and 2, giving a mean of -3.
		double[][] sims = e.calculateDataSimilarity(List.<double[][]>of(new double[][] { { 0 }, { 2 } }),
				List.<double[][]>of(new double[][] { { 0 } }, new double[][] { { 4 } }), false);
		assertEquals(-1, sims[0][0], 1e-12);
		assertEquals(-3, sims[0][1], 1e-12);
		double[][] norm = e.calculateDataSimilarity(List.<double[][]>of(new double[][] { { 0 }, { 2 } }),
				List.<double[][]>of(new double[][] { { 0 } }, new double[][] { { 4 } }), true);
		// normalized by the extremes of single replicate pairs (-4 and 0)
		assertEquals(0.75, norm[0][0], 1e-12);
		assertEquals(0.25, norm[0][1], 1e-12);
	}

	@Test(expected = TimeSeriesNotCompatibleException.class)
	public void differentNumbersOfTimePointsAreIncompatible() throws Exception {
		// The rows have two and three time points.
		new PearsonCorrelation().calculateDataSimilarity(List.<double[][]>of(new double[][] { { 1, 2 } }),
				List.<double[][]>of(new double[][] { { 1, 2, 3 } }), false);
	}

	@Test
	public void objectToClusterSimilarities() throws Exception {
		ITimeSeriesObject a = new TimeSeriesObject("a", new double[] { 1, 2, 3 });
		ITimeSeriesObject b = new TimeSeriesObject("b", new double[] { 3, 2, 1 });
		ICluster c = new Cluster(new double[] { 1, 2, 3 });
		PearsonCorrelation p = new PearsonCorrelation();
		// a matches the cluster pattern, giving 1, and b is its reverse, giving 0; the average is
		// 0.5.
		assertEquals(0.5, MultipleSimilarity.calculateAverageClusterObjectSimilarity(p, c, List.of(a, b)), 1e-12);
		ClusterObjectMapping com = new ClusterObjectMapping();
		com.addMapping(a, c, 1);
		com.addMapping(b, c, 1);
		Map<ICluster, Map<ITimeSeriesObject, Double>> sims = p.calculatePatternTimeSeriesDataSimilarity(com, true);
		assertEquals(1, sims.get(c).get(a), 1e-12);
		assertEquals(0, sims.get(c).get(b), 1e-12);
		// different numbers of replicates give the mean over all replicate pairs
		TimeSeriesObject twoSamples = new TimeSeriesObject("c", "s1", new double[] { 1, 2, 3 });
		twoSamples.addOriginalTimeSeriesToList(new double[] { 1, 2, 4 }, "s2");
		// s1 equals a, so its pair scores 1; the s2 pair is averaged in with it.
		assertEquals((1 + p.calculateDataSimilarity(new double[] { 1, 2, 3 }, new double[] { 1, 2, 4 })) / 2,
				MultipleSimilarity.calculatePairwiseAverageSimilarity(p, a, twoSamples), 1e-12);
	}
}
