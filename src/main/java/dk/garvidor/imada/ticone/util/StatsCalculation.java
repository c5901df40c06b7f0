package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

/**
 * Residual sums of squares of clusters.
 */
public class StatsCalculation {

	/**
	 * Sets on each cluster the residual sum of squares of its objects' time series (all replicates)
	 * to its prototype, each time point weighted by the weighting (1 without one).
	 * 
	 * @return the sum over all clusters
	 * @throws InterruptedException if the computation was told to stop
	 */
	public static double calculateAllClusterRSS(TimePointWeighting weighting, IClusterObjectMapping clustering)
			throws InterruptedException {
		double totalRSS = 0;
		for (ICluster cluster : clustering.clusterSet()) {
			if (!Utility.getProgress().getStatus())
				throw new InterruptedException("Stopped");
			double rss = 0;
			double[] prototype = cluster.getPrototype();
			if (clustering.getClusterObjects(cluster) != null)
				for (ITimeSeriesObject object : clustering.getClusterObjects(cluster))
					for (double[] signal : object.getPreprocessedTimeSeriesList())
						for (int t = 0; t < signal.length; t++)
							rss += (weighting != null ? weighting.getWeightForTimePointColumn(t) : 1.0)
									* Math.pow(signal[t] - prototype[t], 2);
			cluster.setResidualSumOfSquares(rss);
			totalRSS += rss;
		}
		return totalRSS;
	}
}
