/*
 * Static helpers that reduce the replicate-level scores of objects to single averages, either
 * between two objects or between objects and a cluster prototype. Each helper calls the given
 * measure on preprocessed replicates and divides by the number of scores, so an object without
 * replicates gives 0/0, which is NaN. Pairwise scoring takes a separate path for
 * PearsonCorrelation that passes each replicate's precomputed mean to calculatePearson.
 */
package dk.garvidor.imada.ticone.similarity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;

public class MultipleSimilarity {
	public static double calculateAverageClusterObjectSimilarity(ISimilarity similarity, ICluster cluster,
			List<ITimeSeriesObject> objs) throws TimeSeriesNotCompatibleException {
		// A null cluster or list gives NaN; otherwise the result is the mean of each object's
		// average score against the prototype, so an empty list gives NaN.
		if (cluster == null || objs == null)
			return Double.NaN;
		double sim = 0.;
		for (int i = 0; i < objs.size(); i++) {
			sim += MultipleSimilarity.calculateObjectPatternAverageSimilarity(similarity, objs.get(i), cluster);
		}
		sim /= objs.size();
		return sim;
	}

	public static double calculatePairwiseAverageSimilarity(ISimilarity similarity, ITimeSeriesObject timeSeriesData1,
			ITimeSeriesObject timeSeriesData2) throws TimeSeriesNotCompatibleException {

		// The check compares exact classes, so only PearsonCorrelation itself takes the mean-based
		// path and a subclass of it does not.
		if (similarity.getClass() == PearsonCorrelation.class) {
			return calculatePearsonPairwiseSimilarity(similarity, timeSeriesData1, timeSeriesData2);
		}

		double averageSimilarity = 0;
		double[][] tsdPatterns1 = timeSeriesData1.getPreprocessedTimeSeriesList();
		double[][] tsdPatterns2 = timeSeriesData2.getPreprocessedTimeSeriesList();

		// Every replicate pair is scored, also when the replicate counts differ.
		for (int i = 0; i < tsdPatterns1.length; i++) {
			double[] pattern1 = tsdPatterns1[i];
			for (int j = 0; j < tsdPatterns2.length; j++) {
				double[] pattern2 = tsdPatterns2[j];
				averageSimilarity += similarity.calculateDataSimilarity(pattern1, pattern2);
			}
		}

		// With 2 and 3 replicates, the sum of 6 pair scores is divided by 6; the int product is
		// widened to double.
		averageSimilarity /= (tsdPatterns1.length * tsdPatterns2.length);
		return averageSimilarity;
	}

	private static double calculatePearsonPairwiseSimilarity(ISimilarity similarity, ITimeSeriesObject timeSeriesData1,
			ITimeSeriesObject timeSeriesData2) throws TimeSeriesNotCompatibleException {
		PearsonCorrelation pearson = (PearsonCorrelation) similarity;

		double averageSimilarity = 0;
		double[][] tsdPatterns1 = timeSeriesData1.getPreprocessedTimeSeriesList();
		double[] meanList1 = timeSeriesData1.getMeanList();
		double[][] tsdPatterns2 = timeSeriesData2.getPreprocessedTimeSeriesList();
		double[] meanList2 = timeSeriesData2.getMeanList();

		for (int i = 0; i < tsdPatterns1.length; i++) {
			double[] pattern1 = tsdPatterns1[i];
			// Means are read by replicate index, so each mean list needs at least as many entries
			// as its object has replicates.
			double mean1 = meanList1[i];
			for (int j = 0; j < tsdPatterns2.length; j++) {
				double[] pattern2 = tsdPatterns2[j];
				double mean2 = meanList2[j];
				averageSimilarity += pearson.calculatePearson(pattern1, mean1, pattern2, mean2);
			}
		}

		averageSimilarity /= (tsdPatterns1.length * tsdPatterns2.length);
		return averageSimilarity;
	}

	public static double calculateObjectPatternAverageSimilarity(ISimilarity similarity,
			ITimeSeriesObject timeSeriesData, ICluster pattern) throws TimeSeriesNotCompatibleException {
		double averageSimilarity = 0;
		double[][] tsdPatterns = timeSeriesData.getPreprocessedTimeSeriesList();
		double[] pattern2 = pattern.getPrototype();

		for (int i = 0; i < tsdPatterns.length; i++) {
			double[] pattern1 = tsdPatterns[i];
			averageSimilarity += similarity.calculateDataSimilarity(pattern1, pattern2);
		}
		averageSimilarity /= tsdPatterns.length;

		return averageSimilarity;
	}

}
