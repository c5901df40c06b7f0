package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.util.TransClustSettings;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clusters with the TransClust program, run as a separate process from the path kept in
 * {@link TransClustSettings}: java -cp PATH TRANSCLUST_MAIN_CLASS SIMILARITY_FILE THRESHOLD CLUSTER_FILE.
 * The similarity file holds one line "object1 TAB object2 TAB similarity" per pair of objects, with
 * the similarities normalized to [0, 1] so that the threshold means the same for every similarity
 * function; the program writes one line per cluster, the names of its objects separated by tabs.
 * TransClust finds the number of clusters itself from the threshold.
 */
public class TransClustClustering extends AbstractClustering {

	private static final long serialVersionUID = 4012297165532896178L;

	protected double pairwiseSimilarityThreshold;

	public TransClustClustering(IDiscretizePrototype discretizeFunction, ISimilarity similarity,
			double pairwiseSimilarityThreshold, IAggregateCluster aggregateFunction) {
		super(similarity, aggregateFunction, discretizeFunction);
		this.pairwiseSimilarityThreshold = pairwiseSimilarityThreshold;
	}

	@Override
	public IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException {
		checkNumberOfObjects(timeSeriesDatas, numberOfClusters);
		double[][] sims = this.similarities(timeSeriesDatas, signals(timeSeriesDatas));
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (double[] row : sims)
			for (double sim : row) {
				min = Math.min(min, sim);
				max = Math.max(max, sim);
			}

		Path directory = Paths.get(TransClustSettings.getPathToTemporaryDirectory());
		Path similarityFile = null, clusterFile = null;
		Process process = null;
		try {
			similarityFile = Files.createTempFile(directory, "transclust", ".sim");
			clusterFile = Files.createTempFile(directory, "transclust", ".clusters");
			try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(similarityFile))) {
				for (int i = 0; i < sims.length; i++)
					for (int j = i; j < sims.length; j++)
						out.println(timeSeriesDatas.get(i).getName() + "\t" + timeSeriesDatas.get(j).getName() + "\t"
								+ (max > min ? (sims[i][j] - min) / (max - min) : 1.0));
			}
			process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					TransClustSettings.getPathToTransClust(), TransClustSettings.TRANSCLUST_MAIN_CLASS,
					similarityFile.toString(), Double.toString(this.pairwiseSimilarityThreshold), clusterFile.toString())
							.inheritIO().start();
			int exitCode = process.waitFor();
			if (exitCode != 0)
				throw new IllegalStateException("The TransClust program at '" + TransClustSettings.getPathToTransClust()
						+ "' failed with exit code " + exitCode + ".");

			Map<String, ITimeSeriesObject> byName = new HashMap<>();
			for (ITimeSeriesObject object : timeSeriesDatas)
				byName.put(object.getName(), object);
			List<List<ITimeSeriesObject>> groups = new ArrayList<>();
			for (String line : Files.readAllLines(clusterFile)) {
				if (line.isEmpty())
					continue;
				List<ITimeSeriesObject> group = new ArrayList<>();
				for (String name : line.split("\t"))
					group.add(byName.get(name));
				groups.add(group);
			}
			return this.toClustering(groups, this.prototypes(groups));
		} catch (IOException e) {
			throw new UncheckedIOException("Could not run the TransClust program.", e);
		} finally {
			if (process != null)
				process.destroy();
			try {
				if (similarityFile != null)
					Files.deleteIfExists(similarityFile);
				if (clusterFile != null)
					Files.deleteIfExists(clusterFile);
			} catch (IOException e) {
				// leftover temporary files do no harm
			}
		}
	}
}
