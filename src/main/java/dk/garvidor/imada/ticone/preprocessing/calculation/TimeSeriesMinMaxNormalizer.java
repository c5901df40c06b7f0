package dk.garvidor.imada.ticone.preprocessing.calculation;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * The MinMaxNormalizer normalizes the original values of the signal. It
 * calculates the minimal and maximal values obtained in all time series and
 * normalizes according to those values.
 * 
 *
 */
public class TimeSeriesMinMaxNormalizer extends AbstractTimeSeriesPreprocessor {

	private static final long serialVersionUID = 5942497505391412961L;

	@Override
	public void calculatePatterns() {
		// After normalization the recorded range is fixed at 0 to 1.
		this.minValue = 0;
		this.maxValue = 1;
		double minVal = Double.MAX_VALUE;
		double maxValueInDataset = -Double.MAX_VALUE;
		double minValueInDataset = Double.MAX_VALUE;
		/*
		 * Determine the value range of the signals; the minimum only counts
		 * negative values
		 */
		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			// Only the array from getOriginalTimeSeries() of each object is scanned.
			for (int i = 0; i < tsd.getOriginalTimeSeries().length; i++) {
				if (tsd.getOriginalTimeSeries()[i] < minVal && tsd.getOriginalTimeSeries()[i] > 0) {
					minVal = tsd.getOriginalTimeSeries()[i];
				}
				if (tsd.getOriginalTimeSeries()[i] > maxValueInDataset) {
					maxValueInDataset = tsd.getOriginalTimeSeries()[i];
				}
				if (tsd.getOriginalTimeSeries()[i] < minValueInDataset && tsd.getOriginalTimeSeries()[i] < 0) {
					minValueInDataset = tsd.getOriginalTimeSeries()[i];
				}
			}
		}
		// Without a negative value the minimum stays Double.MAX_VALUE, above the maximum, and
		// falls back to 0; e.g. values 2 to 8 normalize against 0 and 8.
		if (minValueInDataset > maxValueInDataset) {
			minValueInDataset = 0;
		}
		/*
		 * Normalize the signals according to maximum and minimum value of all
		 * time series
		 */
		for (int i = 0; i < super.getTimeSeriesDatas().size(); i++) {
			super.getTimeSeriesDatas().get(i).normalize(maxValueInDataset, minValueInDataset);
		}
		super.calculateDeviationPseudoCount();
	}
}
