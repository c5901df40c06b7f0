/*
 * Turns a similarity between two single signals, left to subclasses, into score matrices and maps
 * for objects that carry several replicate signals, and for clusters. Each pair of objects is
 * scored as the mean over all of its replicate pairs. The list-based and clustering methods gather
 * each object's preprocessed replicates, pass them to the matrix method and copy the matrix into
 * maps keyed by object. An optional time-point weighting is kept, with weight 1.0 for every column
 * when none is set.
 */
package dk.garvidor.imada.ticone.similarity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.util.TimePointWeighting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractWeightedSimilarity implements ISimilarity {

	private static final long serialVersionUID = -2030260365593987463L;
	/**
	 * Stays null unless the one-argument constructor set it; getTimePointWeight then returns
	 * weight 1.0 for every time point.
	 */
	protected TimePointWeighting tpWeights;

	public AbstractWeightedSimilarity() {
	}

	public AbstractWeightedSimilarity(TimePointWeighting tpWeights) {
		this.tpWeights = tpWeights;
	}

	/**
	 * Returns 1.0 for any column when no weighting is set; otherwise the weighting object supplies
	 * the value.
	 */
	public double getTimePointWeight(int tp) {
		if (this.tpWeights == null)
			return 1.0;
		return this.tpWeights.getWeightForTimePointColumn(tp);
	}

	public TimePointWeighting getTimePointWeights() {
		return this.tpWeights;
	}

	@Override
	public double[][] calculateDataSimilarity(List<double[][]> datas1, List<double[][]> datas2, boolean normalize)
			throws TimeSeriesNotCompatibleException {
		// Rows follow datas1 and columns follow datas2; min and max track single replicate-pair
		// scores across the whole matrix, not the averaged cells.
		double[][] similarities = new double[datas1.size()][datas2.size()];
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;

		for (int i = 0; i < similarities.length; i++) {
			double[][] data1 = datas1.get(i);
			for (int j = 0; j < similarities[i].length; j++) {
				double[][] data2 = datas2.get(j);
				// Holds every replicate-pair score for this cell in row-major order; with 2 left
				// and 3 right replicates, pair (1,2) is stored at 1*3+2 = 5.
				double[] sims = new double[data1.length * data2.length];

				for (int replicate1 = 0; replicate1 < data1.length; replicate1++) {
					double[] signal1 = data1[replicate1];
					for (int replicate2 = 0; replicate2 < data2.length; replicate2++) {
						double[] signal2 = data2[replicate2];

						// Any length mismatch between two replicates aborts the whole matrix with
						// the exception.
						if (signal1.length != signal2.length) {
							throw new TimeSeriesNotCompatibleException();
						}

						double similarity = this.calculateDataSimilarity(signal1, signal2);
						if (similarity > max)
							max = similarity;
						if (similarity < min)
							min = similarity;
						sims[replicate1 * data2.length + replicate2] = similarity;
					}
				}
				// The cell is the plain mean of the pair scores, so scores 0.4, 0.6 and 0.8 give
				// 0.6.
				double avgReplicateSimilarity = 0;
				for (double sim : sims)
					avgReplicateSimilarity += sim;
				avgReplicateSimilarity /= sims.length;
				similarities[i][j] = avgReplicateSimilarity;
			}
		}
		// Normalization is skipped for a 1x1 result and when all scores are equal (max == min).
		// Otherwise each value maps to (v - min) / (max - min); with min 0.2 and max 1.0, 0.6
		// becomes 0.5.
		normalize = normalize && datas1.size() * datas2.size() > 1 && max > min;
		if (normalize) {
			for (int i = 0; i < similarities.length; i++) {
				for (int j = 0; j < similarities[i].length; j++) {
					similarities[i][j] = (similarities[i][j] - min) / (max - min);
				}
			}
			return similarities;
		}

		return similarities;
	}

	/**
	 * Returns null as soon as an object in either list has no preprocessed replicates, before any
	 * score is computed; otherwise matrix cell [o1][o2] becomes result[obj1][obj2], and an object
	 * listed twice keeps the values of its later row.
	 */
	@Override
	public Map<ITimeSeriesObject, Map<ITimeSeriesObject, Double>> calculateObjectSimilarities(
			List<ITimeSeriesObject> objectList1, List<ITimeSeriesObject> objectList2, boolean normalize)
			throws TimeSeriesNotCompatibleException {
		List<double[][]> signals1 = new ArrayList<>();
		for (ITimeSeriesObject obj : objectList1) {
			double[][] signals = obj.getPreprocessedTimeSeriesList();
			if (signals.length == 0)
				return null;
			signals1.add(signals);
		}
		List<double[][]> signals2 = new ArrayList<>();
		for (ITimeSeriesObject obj : objectList2) {
			double[][] signals = obj.getPreprocessedTimeSeriesList();
			if (signals.length == 0)
				return null;
			signals2.add(signals);
		}
		double[][] sims = this.calculateDataSimilarity(signals1, signals2, normalize);
		Map<ITimeSeriesObject, Map<ITimeSeriesObject, Double>> result = new HashMap<>();
		for (int o1 = 0; o1 < objectList1.size(); o1++) {
			ITimeSeriesObject obj1 = objectList1.get(o1);
			if (!result.containsKey(obj1)) {
				result.put(obj1, new HashMap<>());
			}
			for (int o2 = 0; o2 < objectList2.size(); o2++) {
				ITimeSeriesObject obj2 = objectList2.get(o2);
				result.get(obj1).put(obj2, sims[o1][o2]);
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty list or for an object without replicates; the prototype is wrapped
	 * as a one-replicate data set, so each object gets the mean of its replicates scored against
	 * the prototype, without normalization.
	 */
	@Override
	public Map<ITimeSeriesObject, Double> calculatePatternTimeSeriesDataSimilarity(List<ITimeSeriesObject> timeSeriesDatas,
			ICluster pattern) throws TimeSeriesNotCompatibleException {

		if (timeSeriesDatas.isEmpty())
			return null;

		List<double[][]> timeSeriesDataExactPattern1 = new ArrayList<>();
		for (ITimeSeriesObject obj : timeSeriesDatas) {
			double[][] signals = obj.getPreprocessedTimeSeriesList();
			if (signals.length == 0)
				return null;
			timeSeriesDataExactPattern1.add(signals);
		}
		double[][] similarities = this.calculateDataSimilarity(timeSeriesDataExactPattern1,
				Collections.singletonList(new double[][] { pattern.getPrototype() }), false);
		Map<ITimeSeriesObject, Double> result = new HashMap<>();
		for (int o = 0; o < timeSeriesDatas.size(); o++) {
			ITimeSeriesObject obj = timeSeriesDatas.get(o);
			result.put(obj, similarities[o][0]);
		}
		return result;
	}

	/**
	 * Scores each cluster's objects against that cluster's own prototype; normalization then uses
	 * one min and max across all clusters, so scores stay comparable between clusters.
	 */
	@Override
	public Map<ICluster, Map<ITimeSeriesObject, Double>> calculatePatternTimeSeriesDataSimilarity(
			IClusterObjectMapping clustering, boolean normalize) throws TimeSeriesNotCompatibleException {
		Map<ICluster, Map<ITimeSeriesObject, Double>> result = new HashMap<>();
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (ICluster c : clustering.clusterSet()) {
			Map<ITimeSeriesObject, Double> sims = this.calculatePatternTimeSeriesDataSimilarity(clustering.getClusterObjects(c),
					c);
			// null for a cluster without objects, which then has no entry
			if (sims == null)
				continue;
			for (ITimeSeriesObject obj : sims.keySet()) {
				double sim = sims.get(obj);
				if (sim < min)
					min = sim;
				if (sim > max)
					max = sim;
				if (!result.containsKey(c)) {
					result.put(c, new HashMap<>());
				}
				result.get(c).put(obj, sim);
			}
		}
		// Normalization is skipped when the cluster count times the object count is at most 1, and
		// when all scores are equal (max == min).
		normalize = normalize && clustering.clusterSet().size() * clustering.objectSet().size() > 1 && max > min;
		if (normalize) {
			for (ICluster c : result.keySet()) {
				for (ITimeSeriesObject obj : result.get(c).keySet()) {
					// Replacing the value of an existing key does not change the map's structure,
					// so iterating over keySet stays valid.
					result.get(c).put(obj, (result.get(c).get(obj) - min) / (max - min));
				}
			}
			return result;
		}
		return result;
	}

}
