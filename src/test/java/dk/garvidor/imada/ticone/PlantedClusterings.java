/*
 * Builds reproducible test data and clusterings for host-level tests. writeData writes a
 * tab-separated file of three noisy planted shapes, and cluster loads such a file into a
 * clustering result and runs the app's clustering task on it through the host's task manager.
 * clusterOf then finds which cluster of the current mapping holds a named object.
 */
package dk.garvidor.imada.ticone;

import dk.garvidor.imada.ticone.clustering.BasicTimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.InitialClusteringMethod;
import dk.garvidor.imada.ticone.clustering.PAMKClustering;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.DiscretizePrototypeWithStepsize;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.io.LoadDataFromFile;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.tasks.clustering.ClusterObjectsTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.cytoscape.standin.HostMain;
import org.cytoscape.work.TaskIterator;

/**
 * Test data: three planted shapes ("up", "down", "peak") of six objects with two samples each,
 * clustered in the host into a new tab of the clusterings by the app's clustering task.
 */
public class PlantedClusterings {

	/**
	 * Each row is one shape over six time points, ordered like NAMES: rising, falling and
	 * rise-then-fall.
	 */
	private static final double[][] SHAPES = { { 0, 2, 4, 6, 8, 10 }, { 10, 8, 6, 4, 2, 0 }, { 0, 4, 8, 8, 4, 0 } };
	private static final String[] NAMES = { "up", "down", "peak" };

	public static File writeData(File file) throws Exception {
		// The fixed seed makes every written file identical, so clusterings built from it repeat
		// across runs.
		Random random = new Random(3);
		StringBuilder data = new StringBuilder();
		for (int s = 0; s < SHAPES.length; s++)
			for (int o = 0; o < 6; o++)
				for (int sample = 0; sample < 2; sample++) {
					// A row holds the sample id, the object name (shape plus index 0 to 5, e.g.
					// "peak4") and six values. Each object gets two rows, s0 and s1, so 3 shapes ×
					// 6 objects × 2 samples = 36 rows.
					data.append("s" + sample + "\t" + NAMES[s] + o);
					for (double v : SHAPES[s])
						data.append("\t" + (v + random.nextGaussian() * 0.3));
					data.append("\n");
				}
		Files.writeString(file.toPath(), data.toString());
		return file;
	}

	/**
	 * Configures the result in a fixed order: the preprocessor first, then the loaded data, then
	 * Pearson similarity, then discretization into 50 steps between the dataset's minimum and
	 * maximum. Next it sets zero first-iteration permutations and a PAM-K initial clustering into
	 * 3 clusters seeded with the given seed. Finally it hands the result to ClusterObjectsTask
	 * through the host.
	 */
	public static TiCoNECytoscapeClusteringResult cluster(HostMain host, File data, long seed) throws Exception {
		TiCoNECytoscapeClusteringResult result = new TiCoNECytoscapeClusteringResult();
		result.setAbstractTimeSeriesPreprocessor(new AbsoluteValues());
		result.initializePatternCalculation(new LoadDataFromFile(data).loadData());
		PearsonCorrelation similarity = new PearsonCorrelation();
		result.setSimilarityFunction(similarity);
		// The minimum and maximum exist only after the data is loaded, so this step must follow
		// initializePatternCalculation.
		DiscretizePrototypeWithStepsize discretize = new DiscretizePrototypeWithStepsize(
				result.getMinValueInDataset(), result.getMaxValueInDataset(), 50);
		result.setDiscretizePatternFunction(discretize);
		result.setPermutationsFirstIteration(0);
		result.setTimeSeriesClusteringWithOverrepresentedPatterns(new BasicTimeSeriesClusteringWithOverrepresentedPatterns(
				result.getAbstractTimeSeriesPreprocessor(), similarity,
				new InitialClusteringMethod(new PAMKClustering(similarity, new Random(seed),
						result.getClusterAggregationFunction(), discretize), 3),
				discretize, result.getClusterAggregationFunction()));
		host.services.getTaskManager().execute(new TaskIterator(new ClusterObjectsTask(result)));
		// The same result object the task received is returned, so callers read the task's
		// clustering from it.
		return result;
	}

	/**
	 * @return the cluster of the current iteration that holds the object
	 */
	public static ICluster clusterOf(TiCoNECytoscapeClusteringResult clustering, String object) {
		// Scans every object of every cluster and returns the first cluster holding an object with
		// that exact name. It returns null if no cluster holds one.
		for (ICluster c : clustering.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping()
				.clusterSet())
			for (ITimeSeriesObject o : clustering.getTimeSeriesClusteringWithOverrepresentedPatterns()
					.getClusterObjectMapping().getClusterObjects(c))
				if (o.getName().equals(object))
					return c;
		return null;
	}
}
