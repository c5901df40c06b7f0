/*
 * Contract for a similarity measure: a score for two single signals, extended to score matrices
 * over objects with replicate signals and to scores of objects against cluster prototypes. The
 * matrix, object-pair and clustering variants take a normalize flag. A measure is also a
 * Comparator on Double scores and is Serializable.
 */
package dk.garvidor.imada.ticone.similarity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface ISimilarity extends Comparator<Double>, Serializable {

	double calculateDataSimilarity(double[] timeSeriesData1, double[] timeSeriesData2)
			throws TimeSeriesNotCompatibleException;

	double[][] calculateDataSimilarity(List<double[][]> timeSeriesDatas1, List<double[][]> timeSeriesDatas2,
			boolean normalize) throws TimeSeriesNotCompatibleException;

	Map<ITimeSeriesObject, Map<ITimeSeriesObject, Double>> calculateObjectSimilarities(
			List<ITimeSeriesObject> objectList1, List<ITimeSeriesObject> objectList2, boolean normalize)
			throws TimeSeriesNotCompatibleException;

	double calculatePatternTimeSeriesDataSimilarity(ITimeSeriesObject timeSeriesData, ICluster pattern)
			throws TimeSeriesNotCompatibleException;

	Map<ITimeSeriesObject, Double> calculatePatternTimeSeriesDataSimilarity(List<ITimeSeriesObject> timeSeriesDatas,
			ICluster pattern) throws TimeSeriesNotCompatibleException;

	Map<ICluster, Map<ITimeSeriesObject, Double>> calculatePatternTimeSeriesDataSimilarity(
			IClusterObjectMapping clustering, boolean normalize) throws TimeSeriesNotCompatibleException;

	int compare(Double o1, Double o2);

}
