package dk.garvidor.imada.ticone.clustering.refinement;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;

/**
 * The prototype is the mean, at each time point, of all preprocessed time series of all objects.
 */
public class AggregateClusterMean implements IAggregateCluster {

	private static final long serialVersionUID = -3716302926542547208L;

	@Override
	public double[] aggregateCluster(List<ITimeSeriesObject> timeSeriesDatas) {
		double[] mean = null;
		int count = 0;
		for (ITimeSeriesObject obj : timeSeriesDatas)
			for (double[] signal : obj.getPreprocessedTimeSeriesList()) {
				if (mean == null)
					mean = new double[signal.length];
				for (int t = 0; t < signal.length; t++)
					mean[t] += signal[t];
				count++;
			}
		if (mean != null)
			for (int t = 0; t < mean.length; t++)
				mean[t] /= count;
		return mean;
	}
}
