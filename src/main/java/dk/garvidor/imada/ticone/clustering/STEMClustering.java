package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STEM-like clustering on model profiles chosen before looking at cluster shapes: the candidate
 * profiles are the paths that change by -1, 0 or +1 from one time point to the next (at most
 * MAX_PROFILES of them, evenly spread over all paths), scaled so that the steepest path spans the
 * value range of the data. Profiles are picked one at a time, each time the one that raises the
 * summed similarity of all objects to their most similar picked profile the most, so that picked
 * profiles are well supported and distinct. Each object joins the cluster of the discretized
 * picked profile it is most similar to.
 */
public class STEMClustering extends AbstractClustering {

	private static final long serialVersionUID = -1838745437325164937L;

	protected static final int MAX_PROFILES = 2187;

	protected int timepoints;

	public STEMClustering(ISimilarity similarity, IDiscretizePrototype discretizeFunction, int timepoints) {
		super(similarity, null, discretizeFunction);
		this.timepoints = timepoints;
	}

	@Override
	public IClusterObjectMapping findClusters(List<ITimeSeriesObject> timeSeriesDatas, int numberOfClusters)
			throws TooFewObjectsClusteringException, InterruptedException {
		checkNumberOfObjects(timeSeriesDatas, numberOfClusters);
		List<double[]> profiles = this.profiles(timeSeriesDatas);
		double[][] sims = this.similarities(timeSeriesDatas, prototypeSignals(profiles));
		double[] highestSimToPicked = new double[sims.length];
		Arrays.fill(highestSimToPicked, Double.NEGATIVE_INFINITY);
		boolean[] picked = new boolean[profiles.size()];
		List<double[]> prototypes = new ArrayList<>();
		while (prototypes.size() < Math.min(numberOfClusters, profiles.size())) {
			checkInterrupted();
			int best = -1;
			double bestTotal = Double.NEGATIVE_INFINITY;
			for (int p = 0; p < profiles.size(); p++) {
				if (picked[p])
					continue;
				double total = 0;
				for (int i = 0; i < sims.length; i++)
					total += Math.max(highestSimToPicked[i], sims[i][p]);
				if (best < 0 || total > bestTotal) {
					best = p;
					bestTotal = total;
				}
			}
			picked[best] = true;
			for (int i = 0; i < sims.length; i++)
				highestSimToPicked[i] = Math.max(highestSimToPicked[i], sims[i][best]);
			prototypes.add(this.discretizeFunction.discretizeObjectTimeSeries(profiles.get(best)));
		}
		List<List<ITimeSeriesObject>> groups = group(timeSeriesDatas,
				this.similarities(timeSeriesDatas, prototypeSignals(prototypes)), prototypes.size());
		return this.toClustering(groups, prototypes);
	}

	protected List<double[]> profiles(List<ITimeSeriesObject> timeSeriesDatas) {
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (ITimeSeriesObject object : timeSeriesDatas)
			for (double[] signal : object.getPreprocessedTimeSeriesList())
				for (double value : signal) {
					min = Math.min(min, value);
					max = Math.max(max, value);
				}
		double unit = (max - min) / Math.max(1, this.timepoints - 1);
		// 3^(timepoints-1) paths; the cast saturates for very long series
		long paths = (long) Math.pow(3, this.timepoints - 1);
		long stride = (paths + MAX_PROFILES - 1) / MAX_PROFILES;
		// a stride divisible by 3 would fix the first step of every path
		if (stride > 1 && stride % 3 == 0)
			stride++;
		List<double[]> profiles = new ArrayList<>();
		for (long i = 0; i < MAX_PROFILES && i * stride < paths; i++) {
			double[] profile = new double[this.timepoints];
			long digits = i * stride;
			double low = 0, high = 0;
			for (int t = 1; t < this.timepoints; t++) {
				// digit 0 keeps the level, 1 goes up, 2 goes down
				profile[t] = profile[t - 1] + new int[] { 0, 1, -1 }[(int) (digits % 3)];
				digits /= 3;
				low = Math.min(low, profile[t]);
				high = Math.max(high, profile[t]);
			}
			for (int t = 0; t < this.timepoints; t++)
				profile[t] = (min + max) / 2 + (profile[t] - (low + high) / 2) * unit;
			profiles.add(profile);
		}
		return profiles;
	}
}
