package dk.garvidor.imada.ticone.preprocessing.calculation;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;

/**
 * The class AbsoluteValues uses the original values of each time series
 * unchanged as its preprocessed time series and records the value range of
 * the dataset.
 * 
 */
public class AbsoluteValues extends AbstractTimeSeriesPreprocessor {

	private static final long serialVersionUID = -8644896695537895515L;

	@Override
	public void calculatePatterns() {
		// Both bounds start at 0, so the recorded range always includes 0; e.g. values 5 to 9 give
		// min 0 and max 9.
		this.minValue = 0;
		this.maxValue = 0;

		for (ITimeSeriesObject tsd : super.getTimeSeriesDatas()) {
			List<double[]> signalList = tsd.getOriginalTimeSeriesList();
			for (int i = 0; i < signalList.size(); i++) {
				double[] signal = signalList.get(i);
				double[] pattern = new double[signal.length];
				for (int j = 0; j < signal.length; j++) {
					if (signal[j] < this.minValue)
						this.minValue = signal[j];
					if (signal[j] > this.maxValue)
						this.maxValue = signal[j];
					pattern[j] = signal[j];
				}
				tsd.addPreprocesedTimeSeries(pattern);
			}
		}
		// Runs last, once every object has its preprocessed series.
		super.calculateDeviationPseudoCount();
	}
}
