// Stand-in for ArraysExt of the maker's utility library (not served by Maven Central): only mean.
package de.wiwie.wiutils.utils;

public class ArraysExt {

	/**
	 * @return the arithmetic mean of the values; NaN for no values
	 */
	public static double mean(double[] values) {
		double sum = 0.0;
		for (double v : values)
			sum += v;
		return sum / values.length;
	}
}
