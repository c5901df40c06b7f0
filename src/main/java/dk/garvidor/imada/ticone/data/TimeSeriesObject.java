/*
 * Keeps three lists: sample names and original signals, which grow together, and preprocessed
 * signals, which grow through addPreprocesedTimeSeries or normalize. Reads of preprocessed data
 * fall back to the original signals while none is stored, and the mean and deviation use that
 * view.
 */
package dk.garvidor.imada.ticone.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the time series of one object: the original signal of each sample, by sample name, and
 * the signals a preprocessor derived from them. Equality is by name.
 */
public class TimeSeriesObject implements ITimeSeriesObject {

	private static final long serialVersionUID = 2718436213528412331L;

	protected String name;
	protected String alternativeName;
	protected List<String> sampleNameList;
	protected List<double[]> originalTimeSeriesList;
	protected List<double[]> preprocessedTimeSeriesList;
	protected double deviationPseudoCount;

	/**
	 * Starts with no samples, so getOriginalTimeSeries throws IndexOutOfBoundsException until a
	 * signal is added.
	 */
	public TimeSeriesObject(String name) {
		this(name, 1);
	}

	/**
	 * numberOfSamples is only the initial capacity of the lists, not a limit.
	 */
	public TimeSeriesObject(String name, int numberOfSamples) {
		this.name = name;
		this.sampleNameList = new ArrayList<>(numberOfSamples);
		this.originalTimeSeriesList = new ArrayList<>(numberOfSamples);
		this.preprocessedTimeSeriesList = new ArrayList<>(numberOfSamples);
	}

	/**
	 * The object's name doubles as the sample name.
	 */
	public TimeSeriesObject(String name, double[] timeSeries) {
		this(name, name, timeSeries);
	}

	public TimeSeriesObject(String name, String sampleName, double[] timeSeries) {
		this(name);
		this.sampleNameList.add(sampleName);
		this.originalTimeSeriesList.add(timeSeries);
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getAlternativeName() {
		return this.alternativeName;
	}

	@Override
	public void setAlternativeName(String alternativeName) {
		this.alternativeName = alternativeName;
	}

	@Override
	public List<String> getSampleNameList() {
		return this.sampleNameList;
	}

	@Override
	public double[] getOriginalTimeSeries() {
		return this.originalTimeSeriesList.get(0);
	}

	@Override
	public List<double[]> getOriginalTimeSeriesList() {
		return this.originalTimeSeriesList;
	}

	@Override
	public void addOriginalTimeSeriesToList(double[] timeSeries, String sampleName)
			throws MultipleTimeSeriesSignalsForSameSampleParseException {
		// The duplicate check runs before anything is added, so the name and signal lists stay
		// aligned index by index.
		if (this.sampleNameList.contains(sampleName))
			throw new MultipleTimeSeriesSignalsForSameSampleParseException(this.name, sampleName);
		this.sampleNameList.add(sampleName);
		this.originalTimeSeriesList.add(timeSeries);
	}

	@Override
	public double[] getPreprocessedTimeSeries() {
		// With no signals in either list this indexes an empty array and throws
		// ArrayIndexOutOfBoundsException.
		return this.getPreprocessedTimeSeriesList()[0];
	}

	@Override
	public double[][] getPreprocessedTimeSeriesList() {
		// an object no preprocessor has changed keeps its original signals
		if (this.preprocessedTimeSeriesList.isEmpty())
			return this.originalTimeSeriesList.toArray(new double[0][]);
		// toArray builds a new outer array, but the inner double arrays are the stored ones.
		return this.preprocessedTimeSeriesList.toArray(new double[0][]);
	}

	@Override
	public void addPreprocesedTimeSeries(double[] timeSeries) {
		this.preprocessedTimeSeriesList.add(timeSeries);
	}

	@Override
	public double[] getMeanList() {
		double[][] signals = this.getPreprocessedTimeSeriesList();
		double[] means = new double[signals.length];
		// One mean per signal; for example, {1, 2, 6} gives 9 / 3 = 3, and an empty signal gives 0
		// / 0, which is NaN.
		for (int s = 0; s < means.length; s++) {
			for (double v : signals[s])
				means[s] += v;
			means[s] /= signals[s].length;
		}
		return means;
	}

	/**
	 * The mean of the first preprocessed time series.
	 */
	@Override
	public double getMean() {
		return this.getMeanList()[0];
	}

	/**
	 * The sample standard deviation of the first preprocessed time series.
	 */
	@Override
	public double getDeviation() {
		double[] signal = this.getPreprocessedTimeSeries();
		double mean = this.getMean(), sum = 0;
		for (double v : signal)
			sum += (v - mean) * (v - mean);
		// Divides by n - 1: for {1, 2, 6} the mean is 3, the squares sum to 4 + 1 + 9 = 14, and
		// sqrt(14 / 2) ≈ 2.65; a one-point signal gives NaN.
		return Math.sqrt(sum / (signal.length - 1));
	}

	@Override
	public double getDeviationPseudoCount() {
		return this.deviationPseudoCount;
	}

	@Override
	public void setPseudoCountToDeviation(double pseudoCount) {
		this.deviationPseudoCount = pseudoCount;
	}

	/**
	 * Scales every original signal into [0, 1] by the given range and keeps the scaled signals as
	 * the preprocessed ones.
	 */
	@Override
	public void normalize(double max, double min) {
		// Each call appends one scaled copy per original signal to the preprocessed list; with min
		// 2 and max 6 a value of 4 becomes 0.5.
		for (double[] signal : this.originalTimeSeriesList) {
			double[] normalized = new double[signal.length];
			for (int t = 0; t < signal.length; t++)
				normalized[t] = max > min ? (signal[t] - min) / (max - min) : 0.0;
			this.preprocessedTimeSeriesList.add(normalized);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only TimeSeriesObject instances can be equal, so objects of other ITimeSeriesObject
		// types never match, even with the same name.
		return obj instanceof TimeSeriesObject && this.name.equals(((TimeSeriesObject) obj).name);
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public String toString() {
		return this.name;
	}
}
