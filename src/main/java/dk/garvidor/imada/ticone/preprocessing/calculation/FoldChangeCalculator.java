package dk.garvidor.imada.ticone.preprocessing.calculation;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * <p>
 * The FoldChangeCalculator class replaces the data values of the time series
 * of a TimeSeriesObject by their log2 fold changes between consecutive time
 * points. Before that, the smallest positive signal value of the dataset is
 * added to each original signal value.
 * </p>
 */
public class FoldChangeCalculator extends AbstractTimeSeriesPreprocessor {

	private static final long serialVersionUID = 6072704231769883292L;

	@Override
	public void calculatePatterns() {
		// Stays Double.MAX_VALUE when the dataset holds no positive value.
		double minVal = Double.MAX_VALUE;
		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			/*
			 * Find the smallest positive signal value of the dataset
			 */
			for (int i = 0; i < tsd.getOriginalTimeSeriesList().size(); i++) {
				double[] signal = tsd.getOriginalTimeSeriesList().get(i);
				for (int j = 0; j < tsd.getOriginalTimeSeries().length; j++) {
					if (signal[j] > 0) {
						if (signal[j] < minVal)
							minVal = signal[j];
					}
				}
			}
		}
		// Shifting by the smallest positive value turns zeros positive before ratios are taken;
		// e.g. with minimum 0.5, a 0 becomes 0.5. The arrays from getOriginalTimeSeriesList are
		// written in place.
		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			for (int j = 0; j < tsd.getOriginalTimeSeriesList().size(); j++) {
				double signal[] = tsd.getOriginalTimeSeriesList().get(j);
				for (int i = 0; i < tsd.getOriginalTimeSeries().length; i++) {
					signal[i] = signal[i] + minVal;
				}
			}
		}
		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			for (int j = 0; j < tsd.getOriginalTimeSeriesList().size(); j++) {
				double[] signal = tsd.getOriginalTimeSeriesList().get(j);
				double[] fChange = calculatePattern(signal);
				tsd.addPreprocesedTimeSeries(fChange);
				tsd.setPseudoCountToDeviation(0);
			}
		}
		super.calculateDeviationPseudoCount();
	}

	/**
	 * The fold changes of the signal values are calculated and handed back
	 * within an array
	 * 
	 * @param data
	 *            These are the signal values
	 * @return It is an array containing the calculated fold changes
	 *         log2(y(t)/y(t-1)) where y(t) presents the value of the signal at
	 *         time point t; 0 where either value is 0 and at the first time
	 *         point.
	 */
	private double[] calculatePattern(double[] data) {
		double[] fChange = new double[data.length];
		// The first time point has no predecessor
		fChange[0] = 0.0;
		for (int i = 1; i < data.length; i++) {
			if ((data[i - 1] != 0) && (data[i] != 0)) {
				// The log10 ratio divided by log10 of 2 is the log2 ratio; e.g. 2 to 4 gives 1,
				// and 4 to 1 gives -2.
				fChange[i] = Math.log10(data[i] / data[i - 1]) / Math.log10(2);
			} else {
				fChange[i] = 0;
			}
			// minValue and maxValue are not reset in this class, so they only widen from whatever
			// they held before.
			if (fChange[i] < minValue)
				minValue = fChange[i];
			if (fChange[i] > maxValue)
				maxValue = fChange[i];
		}
		return fChange;
	}
}
