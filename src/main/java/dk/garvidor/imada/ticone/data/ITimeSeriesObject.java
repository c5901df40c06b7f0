/*
 * Declares one object's time series: original signals are added under unique sample names and
 * preprocessed signals without names. Single-signal accessors and statistics read the first
 * signal.
 */
package dk.garvidor.imada.ticone.data;

import java.io.Serializable;
import java.util.List;

/**
 * An object (e.g. a gene) with one original and one preprocessed time series per sample.
 */
public interface ITimeSeriesObject extends Serializable {

	String getName();

	String getAlternativeName();

	void setAlternativeName(String alternativeName);

	List<String> getSampleNameList();

	double[] getOriginalTimeSeries();

	List<double[]> getOriginalTimeSeriesList();

	/**
	 * Sample names must be unique per object; adding one that is already present raises the
	 * exception.
	 */
	void addOriginalTimeSeriesToList(double[] timeSeries, String sampleName)
			throws MultipleTimeSeriesSignalsForSameSampleParseException;

	double[] getPreprocessedTimeSeries();

	double[][] getPreprocessedTimeSeriesList();

	void addPreprocesedTimeSeries(double[] timeSeries);

	double[] getMeanList();

	double getMean();

	double getDeviation();

	double getDeviationPseudoCount();

	void setPseudoCountToDeviation(double pseudoCount);

	void normalize(double max, double min);
}
