package dk.garvidor.imada.ticone.variance;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * This {@link IVariance} calculates the standard deviation of each time series in
 * the given time series set and returns the mean of those.
 */
public class StandardVariance implements IObjectSetVariance, IVariance {

	@Override
	public double calculateObjectSetVariance(ITimeSeriesObject timeSeriesData) {
		double result = 0.0d;

		for (double[] signal : timeSeriesData.getOriginalTimeSeriesList()) {
			result += calculateSignalVariance(signal);
		}
		
		// An empty list makes this 0/0, so the result is NaN.
		result /= timeSeriesData.getOriginalTimeSeriesList().size();

		return result;
	}

	@Override
	public double calculateVariance(double[] signal) {
		return calculateSignalVariance(signal);
	}

	protected double calculateSignalVariance(double[] signal) {
		double mean = 0.0d;
		for (double value : signal) {
			mean += value;
		}
		mean /= signal.length;

		double result = 0.0d;
		for (double value : signal) {
			result += Math.pow(mean - value, 2);
		}
		// Divides by n, not n - 1, giving the population standard deviation; for example {1, 3}
		// has mean 2 and yields 1.
		result /= signal.length;
		result = Math.sqrt(result);
		return result;
	}
}
