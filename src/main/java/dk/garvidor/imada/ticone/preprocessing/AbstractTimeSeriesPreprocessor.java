package dk.garvidor.imada.ticone.preprocessing;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.data.TimeSeriesObjectSet;

import java.io.Serializable;
import java.util.List;

/**
 * Turns the original time series of a data set into the preprocessed ones that are clustered, and
 * records the value range of the result.
 */
public abstract class AbstractTimeSeriesPreprocessor implements Serializable {

	private static final long serialVersionUID = 3402458011347917651L;

	protected ITimeSeriesObjectSet timeSeriesDatas = new TimeSeriesObjectSet();
	protected double minValue, maxValue;

	public void initializeTimeSeriesData(List<? extends ITimeSeriesObject> timeSeriesDatas) {
		this.timeSeriesDatas = new TimeSeriesObjectSet(timeSeriesDatas);
	}

	/**
	 * Calculates the preprocessed time series of every object.
	 */
	public abstract void calculatePatterns();

	public ITimeSeriesObjectSet getTimeSeriesDatas() {
		return this.timeSeriesDatas;
	}

	public double getMinValue() {
		return this.minValue;
	}

	public double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Sets every object's deviation pseudo count to the smallest positive standard deviation of any
	 * preprocessed time series of the data set, so a flat series still has a usable deviation.
	 */
	protected void calculateDeviationPseudoCount() {
		double pseudoCount = Double.MAX_VALUE;
		for (ITimeSeriesObject tsd : this.timeSeriesDatas)
			for (double[] signal : tsd.getPreprocessedTimeSeriesList()) {
				double mean = 0, sd = 0;
				for (double v : signal)
					mean += v / signal.length;
				for (double v : signal)
					sd += (v - mean) * (v - mean) / signal.length;
				sd = Math.sqrt(sd);
				if (sd > 0 && sd < pseudoCount)
					pseudoCount = sd;
			}
		if (pseudoCount == Double.MAX_VALUE)
			pseudoCount = 0;
		for (ITimeSeriesObject tsd : this.timeSeriesDatas)
			tsd.setPseudoCountToDeviation(pseudoCount);
	}
}
