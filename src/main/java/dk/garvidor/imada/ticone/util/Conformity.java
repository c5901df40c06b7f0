package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How well the replicates (samples) of an object agree with each other.
 */
public class Conformity {

	/**
	 * The conformity of an object is the average similarity of all pairs of its replicates; an
	 * object with one replicate is compared with itself.
	 * 
	 * @throws InterruptedException if the computation was told to stop
	 */
	public static Map<ITimeSeriesObject, Double> calculateAllSetsConformity(List<ITimeSeriesObject> objects,
			ISimilarity similarity) throws InterruptedException, TimeSeriesNotCompatibleException {
		Map<ITimeSeriesObject, Double> conformity = new LinkedHashMap<>();
		for (ITimeSeriesObject object : objects) {
			if (!Utility.getProgress().getStatus())
				throw new InterruptedException("Stopped");
			double[][] signals = object.getPreprocessedTimeSeriesList();
			double sum = 0;
			int pairs = 0;
			for (int i = 0; i < signals.length; i++)
				for (int j = i + 1; j < signals.length; j++) {
					sum += similarity.calculateDataSimilarity(signals[i], signals[j]);
					pairs++;
				}
			if (pairs == 0) {
				sum = similarity.calculateDataSimilarity(signals[0], signals[0]);
				pairs = 1;
			}
			conformity.put(object, sum / pairs);
		}
		return conformity;
	}
}
