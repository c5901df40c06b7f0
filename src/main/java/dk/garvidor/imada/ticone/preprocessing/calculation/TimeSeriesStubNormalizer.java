/*
 * Leaves every signal untouched and only stores the dataset's value range in minValue and
 * maxValue, then calls the base class's calculateDeviationPseudoCount.
 */
package dk.garvidor.imada.ticone.preprocessing.calculation;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * Leaves the signals unchanged and only records the value range of the
 * dataset.
 */
public class TimeSeriesStubNormalizer extends AbstractTimeSeriesPreprocessor {

	private static final long serialVersionUID = -8737684363416475302L;

	@Override
	public void calculatePatterns() {
		double minVal = Double.MAX_VALUE;
		double maxValueInDataset = -Double.MAX_VALUE;
		double minValueInDataset = Double.MAX_VALUE;
		/*
		 * Determine the value range of the signals; the minimum only counts
		 * negative values
		 */
		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			// Only the array from getOriginalTimeSeries is scanned for each object, not each array
			// in its original time series list.
			for (int i = 0; i < tsd.getOriginalTimeSeries().length; i++) {
				if (tsd.getOriginalTimeSeries()[i] < minVal && tsd.getOriginalTimeSeries()[i] > 0) {
					minVal = tsd.getOriginalTimeSeries()[i];
				}
				if (tsd.getOriginalTimeSeries()[i] > maxValueInDataset) {
					maxValueInDataset = tsd.getOriginalTimeSeries()[i];
				}
				// The minimum moves only for negative values, so with no negatives it stays at
				// Double.MAX_VALUE.
				if (tsd.getOriginalTimeSeries()[i] < minValueInDataset && tsd.getOriginalTimeSeries()[i] < 0) {
					minValueInDataset = tsd.getOriginalTimeSeries()[i];
				}
			}
		}
		// Without negatives the minimum is reset to 0: for values 2, 5 and 7 the range becomes 0
		// to 7, while for -3 and 4 it stays -3 to 4.
		if (minValueInDataset > maxValueInDataset) {
			minValueInDataset = 0;
		}
		this.minValue = minValueInDataset;
		this.maxValue = maxValueInDataset;
		super.calculateDeviationPseudoCount();
	}
}
