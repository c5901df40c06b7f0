package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.data.TimeSeriesObjectSet;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.variance.IObjectSetVariance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the objects that the preprocessing filters remove: those whose replicates agree least
 * ({@link Conformity}) and those whose time series vary least.
 */
public class ExtractData {

	/**
	 * @return the objects whose conformity is below the threshold
	 */
	public static ITimeSeriesObjectSet findLeastConservedObjectSetsWithThreshold(ITimeSeriesObjectSet objects,
			double threshold, ISimilarity similarity) throws InterruptedException, TimeSeriesNotCompatibleException {
		return below(Conformity.calculateAllSetsConformity(objects, similarity), threshold);
	}

	/**
	 * @return the given percentage of objects with the lowest conformity
	 */
	public static ITimeSeriesObjectSet findLeastConservedObjectSets(ITimeSeriesObjectSet objects, int percent,
			ISimilarity similarity) throws InterruptedException, TimeSeriesNotCompatibleException {
		return lowest(Conformity.calculateAllSetsConformity(objects, similarity), percent);
	}

	/**
	 * @return the objects whose variance is below the threshold
	 */
	public static ITimeSeriesObjectSet findObjectSetsWithVarianceThreshold(ITimeSeriesObjectSet objects,
			double threshold, IObjectSetVariance variance) {
		return below(variances(objects, variance), threshold);
	}

	/**
	 * @return the given percentage of objects with the lowest variance
	 */
	public static ITimeSeriesObjectSet findLeastVaryingObjectSets(ITimeSeriesObjectSet objects, int percent,
			IObjectSetVariance variance) {
		return lowest(variances(objects, variance), percent);
	}

	private static Map<ITimeSeriesObject, Double> variances(ITimeSeriesObjectSet objects,
			IObjectSetVariance variance) {
		Map<ITimeSeriesObject, Double> values = new LinkedHashMap<>();
		for (ITimeSeriesObject object : objects)
			values.put(object, variance.calculateObjectSetVariance(object));
		return values;
	}

	private static ITimeSeriesObjectSet below(Map<ITimeSeriesObject, Double> values, double threshold) {
		ITimeSeriesObjectSet result = new TimeSeriesObjectSet();
		for (Map.Entry<ITimeSeriesObject, Double> e : values.entrySet())
			if (e.getValue() < threshold)
				result.add(e.getKey());
		return result;
	}

	private static ITimeSeriesObjectSet lowest(Map<ITimeSeriesObject, Double> values, int percent) {
		List<ITimeSeriesObject> sorted = new ArrayList<>(values.keySet());
		sorted.sort((o1, o2) -> Double.compare(values.get(o1), values.get(o2)));
		return new TimeSeriesObjectSet(sorted.subList(0, sorted.size() * percent / 100));
	}
}
