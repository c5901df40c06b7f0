/*
 * Maps each value of a sample to the share of sample values less than or equal to it. For example,
 * values {5, 1, 5, 9} sort to 1, 5, 5, 9 and give 1→0.25, 5→0.75 and 9→1.0.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.data.scale.IFeatureScaler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class QuantileFeatureScaler implements IFeatureScaler {
	private static final long serialVersionUID = -3273146608811288874L;
	Map<Double, Double> percentages;

	@Override
	public IFeatureScaler copy() {
		QuantileFeatureScaler copy = new QuantileFeatureScaler();
		// The copy shares this scaler's map object.
		copy.percentages = this.percentages;
		return copy;
	}

	@Override
	public void initFromValues(double[] values) {
		// Sorting a clone leaves the caller's array unchanged.
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		this.percentages = new HashMap<Double, Double>();
		for (int i = 0, currPos = 0; i < sorted.length; i++) {
			currPos = i;
			// Only the last of a run of equal values writes its entry, so ties get the highest
			// rank; in the example, both 5s get 3/4.
			if (i == sorted.length - 1 || sorted[i + 1] > sorted[i]) {
				percentages.put(sorted[i], ((double) (currPos + 1) / sorted.length));
			}
		}
	}

	@Override
	public double scale(double value) {
		// Only exact matches with sample values are found; any other value gives NaN.
		// initFromValues must run first, since percentages is null until then.
		if (!this.percentages.containsKey(value))
			return Double.NaN;
		return this.percentages.get(value);
	}
}
