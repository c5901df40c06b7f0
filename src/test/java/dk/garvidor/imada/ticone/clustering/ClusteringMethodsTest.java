/*
 * Runs five clustering methods through one shared assertion on shuffled noisy data with three
 * planted shapes. Each method must find one cluster per shape, keep every object, and store as
 * each object's coefficient its average similarity to the cluster's prototype. A final test checks
 * that asking for more clusters than there are objects fails.
 */
package dk.garvidor.imada.ticone.clustering;

import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class ClusteringMethodsTest {

	/**
	 * Values lie between 0 and 1, with steps of 0.2 between neighbouring time points.
	 */
	private static final double[][] SHAPES = { { 0, .2, .4, .6, .8, 1 }, { 1, .8, .6, .4, .2, 0 },
			{ 0, .4, .8, .8, .4, 0 } };
	private static final String[] NAMES = { "up", "down", "peak" };

	// rounds to steps of 0.1
	private final IDiscretizePrototype discretize = p -> {
		double[] d = new double[p.length];
		for (int t = 0; t < p.length; t++)
			d[t] = Math.round(p[t] * 10) / 10.0;
		return d;
	};

	/**
	 * Three planted shapes with objectsPerShape objects each, two noisy samples per object, shuffled.
	 */
	private static List<ITimeSeriesObject> data(int objectsPerShape) throws Exception {
		// A fixed seed fixes both the noise and the shuffle order, so every method sees the same
		// input on each run.
		Random random = new Random(1);
		List<ITimeSeriesObject> objects = new ArrayList<>();
		for (int s = 0; s < SHAPES.length; s++)
			for (int o = 0; o < objectsPerShape; o++) {
				TimeSeriesObject object = new TimeSeriesObject(NAMES[s] + o);
				for (int sample = 0; sample < 2; sample++) {
					double[] signal = SHAPES[s].clone();
					for (int t = 0; t < signal.length; t++)
						signal[t] += random.nextGaussian() * 0.05;
					object.addOriginalTimeSeriesToList(signal, "s" + sample);
				}
				objects.add(object);
			}
		// The shuffle puts objects of the same shape at non-adjacent positions in the input list.
		Collections.shuffle(objects, random);
		return objects;
	}

	/**
	 * Each planted shape is exactly one cluster, and each object's coefficient is its similarity to
	 * its cluster's prototype.
	 */
	private static void assertFindsPlantedGroups(IClustering method, ISimilarity similarity, int objectsPerShape,
			int numberOfClusters) throws Exception {
		List<ITimeSeriesObject> objects = data(objectsPerShape);
		IClusterObjectMapping clustering = method.findClusters(objects, numberOfClusters);
		// Exactly three clusters are required whatever numberOfClusters is, which is why the
		// TransClust test can pass 1.
		assertEquals(SHAPES.length, clustering.clusterSet().size());
		Set<String> shapesSeen = new HashSet<>();
		for (ICluster cluster : clustering.clusterSet()) {
			Set<String> shapes = new HashSet<>();
			for (ITimeSeriesObject object : clustering.getClusterObjects(cluster)) {
				shapes.add(object.getName().replaceAll("\\d", ""));
				assertEquals(MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, object, cluster),
						clustering.getCoefficient(object.getName(), cluster), 1e-9);
			}
			// Together with the check after the loop, three single-shape clusters covering three
			// distinct shapes means clusters and shapes match one to one.
			assertEquals("one shape per cluster: " + shapes, 1, shapes.size());
			shapesSeen.addAll(shapes);
		}
		assertEquals(SHAPES.length, shapesSeen.size());
		// Every input object must appear in the result.
		assertEquals(objects.size(), clustering.objectSet().size());
	}

	@Test
	public void pamkFindsPlantedGroups() throws Exception {
		ISimilarity sim = new PearsonCorrelation();
		assertFindsPlantedGroups(new PAMKClustering(sim, new Random(14), new AggregateClusterMean(), discretize), sim,
				10, 3);
	}

	@Test
	public void claraFindsPlantedGroups() throws Exception {
		ISimilarity sim = new NegativeEuclideanSimilarity();
		// 60 objects exceed the sample size for 3 clusters, so several samples are drawn
		assertFindsPlantedGroups(new CLARAClustering(sim, new AggregateClusterMean(), discretize, new Random(14)), sim,
				20, 3);
	}

	@Test
	public void kMeansFindsPlantedGroups() throws Exception {
		ISimilarity sim = new NegativeEuclideanSimilarity();
		assertFindsPlantedGroups(new KMeans(sim, new AggregateClusterMean(), discretize, new Random(14)), sim, 10, 3);
	}

	@Test
	public void stemFindsPlantedGroups() throws Exception {
		ISimilarity sim = new PearsonCorrelation();
		assertFindsPlantedGroups(new STEMClustering(sim, discretize, 6), sim, 10, 3);
	}

	@Test
	public void transClustRunsTheProgramAndFindsPlantedGroups() throws Exception {
		ISimilarity sim = new PearsonCorrelation();
		// the number of clusters comes from the threshold, not from the argument
		assertFindsPlantedGroups(new TransClustClustering(discretize, sim, 0.8, new AggregateClusterMean()), sim, 10,
				1);
	}

	@Test(expected = TooFewObjectsClusteringException.class)
	public void fewerObjectsThanClustersIsAnError() throws Exception {
		// data(1) yields three objects, fewer than the four clusters requested.
		new KMeans(new PearsonCorrelation(), new AggregateClusterMean(), discretize, new Random(14))
				.findClusters(data(1), 4);
	}
}
