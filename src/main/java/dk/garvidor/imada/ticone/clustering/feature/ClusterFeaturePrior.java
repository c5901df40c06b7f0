/*
 * Builds a histogram of every preprocessed value of every object in the clustering, then
 * multiplies each of a cluster's objects' bin frequencies over all samples and timepoints and
 * averages those products. Both setters null out bins, which makes the next calculate recompute
 * min, max and the histogram. copy shares the bins array reference with the original.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import de.wiwie.wiutils.utils.ArraysExt;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Scores a cluster by how likely its objects are under a histogram of all preprocessed values in
 * the clustering; bins, min and max are built on the first calculate and reused until the
 * clustering or the number of bins is set again.
 */
public class ClusterFeaturePrior extends AbstractClusterFeature<Double>
		implements IDoubleFeature<ICluster>, Serializable {

	private static final long serialVersionUID = 7544220056179535720L;

	/**
	 * Read only when bins are rebuilt, which is why setNumberBins also clears the cached bins.
	 */
	protected int numberBins;

	protected IClusterObjectMapping clustering;

	protected double[] bins;

	/**
	 * Range of all preprocessed values, filled during a rebuild and used by valueToBin; the start
	 * values are replaced before any binning happens.
	 */
	protected double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;

	public ClusterFeaturePrior() {
	}

	public ClusterFeaturePrior(int numberBins, IClusterObjectMapping clustering) {
		super();
		this.numberBins = numberBins;
		this.clustering = clustering;
	}

	@Override
	public ClusterFeaturePrior copy() {
		ClusterFeaturePrior copy = new ClusterFeaturePrior();
		copy.numberBins = this.numberBins;
		copy.clustering = this.clustering;
		copy.bins = this.bins;
		copy.min = this.min;
		copy.max = this.max;
		return copy;
	}
	
	public boolean validateInitialized() throws FeatureNotInitializedException {
		if (this.clustering == null)
			throw new FeatureNotInitializedException("clustering");
		return true;
	}
	
	public void setNumberBins(int numberBins) {
		this.numberBins = numberBins;
		this.bins = null;
	}

	public int getNumberBins() {
		return this.numberBins;
	}

	/**
	 * Returns this so calls can be chained, and drops the cached bins because they describe the
	 * previous clustering's values.
	 */
	public ClusterFeaturePrior setClustering(
			IClusterObjectMapping clustering) {
		this.clustering = clustering;
		this.bins = null;
		return this;
	}

	public IClusterObjectMapping getClustering() {
		return this.clustering;
	}

	/**
	 * Maps a value linearly onto 0..numberBins-1 and truncates: with min 0, max 10 and 5 bins, 5
	 * gives 0.5*4=2, 9.9 gives 3.96 so bin 3, and only 10 reaches bin 4. When max equals min the
	 * division is 0/0, i.e. NaN, and the int cast turns it into 0.
	 */
	private int valueToBin(double value) {
		return (int) (
				(value - min) / (max - min) * (numberBins - 1));
	}

	@Override
	public IDoubleFeatureValue<ClusterFeaturePrior> calculate(ICluster cluster)
			throws FeatureNotInitializedException {
		validateInitialized();
		if (bins == null) {
			// recalculate bins, assigned to the data set of
			// all objects
			System.out.println("Recalculate density function");
			ITimeSeriesObjectSet allObjects = this.clustering.getAllObjects();
			// determine min and max values
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;
			for (ITimeSeriesObject o : allObjects) {
				double[][] samples = o.getPreprocessedTimeSeriesList();
				for (int s = 0; s < samples.length; s++)
					for (int tp = 0; tp < samples[s].length; tp++) {
						min = Math.min(min, samples[s][tp]);
						max = Math.max(max, samples[s][tp]);
					}
			}
			bins = new double[numberBins];
			long totalCount = 0;
			// Second pass: with the range now known, each value adds one to its bin and to
			// totalCount.
			for (ITimeSeriesObject o : allObjects) {
				double[][] samples = o.getPreprocessedTimeSeriesList();
				for (int s = 0; s < samples.length; s++)
					for (int tp = 0; tp < samples[s].length; tp++) {
						double v = samples[s][tp];
						int bin = valueToBin(v);
						bins[bin]++;
						totalCount++;
					}
			}
			// normalize
			for (int b = 0; b < bins.length; b++) {
				// Dividing by the total turns counts into frequencies summing to 1; the added
				// Double.MIN_VALUE keeps empty bins above zero so one such bin does not make a
				// product exactly 0.
				bins[b] = bins[b] / totalCount;
				// (prevent that any is 0)
				bins[b] += Double.MIN_VALUE;
			}

			System.out.println(Arrays.toString(bins));
		}

		// determine the mean probability of the cluster's objects
		// under the above generated density function
		double[] probs = new double[clustering.getClusterObjects(cluster).size()];
		// For each object, prob is the product of the bin frequencies of all its values; an object
		// with 2 samples of 3 timepoints multiplies 6 factors, so longer series give much smaller
		// products.
		for (int o = 0; o < probs.length; o++) {
			double prob = 1;
			ITimeSeriesObject obj = clustering.getClusterObjects(cluster).get(o);
			for (int s = 0; s < obj.getPreprocessedTimeSeriesList().length; s++)
				for (int tp = 0; tp < obj.getPreprocessedTimeSeriesList()[s].length; tp++) {
					prob *= bins[valueToBin(obj.getPreprocessedTimeSeriesList()[s][tp])];
				}
			probs[o] = prob;
		}
		// The score is the arithmetic mean of the per-object products.
		return (IDoubleFeatureValue) new DoubleFeatureValue(ArraysExt.mean(probs));
	}

	@Override
	public String getName() {
		return "Prior Probability";
	}

}
