/*
 * Runs the preprocessing filters of ExtractData on four objects, each with two replicates. It
 * checks which objects they pick out. The least-conserved filters must find "c", whose replicates
 * run in opposite directions. The variance filters must find "flat", whose values stay within 0.1.
 */
package dk.garvidor.imada.ticone.util;

import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObjectSet;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.variance.StandardVariance;

import org.junit.Test;

/**
 * The least conserved and low variance filters of the preprocessing.
 */
public class ExtractDataTest {

	/**
	 * Builds an object with two replicates: the constructor takes sample "s1", and "s2" is
	 * appended after it.
	 */
	private static TimeSeriesObject object(String name, double[] sample1, double[] sample2) {
		TimeSeriesObject o = new TimeSeriesObject(name, "s1", sample1);
		o.addOriginalTimeSeriesToList(sample2, "s2");
		return o;
	}

	/**
	 * "a" and "b" have replicates of the same shape, "c" reversed replicates, "flat" barely varies.
	 */
	private static ITimeSeriesObjectSet objects() {
		ITimeSeriesObjectSet objects = new TimeSeriesObjectSet();
		objects.add(object("a", new double[] { 1, 5, 9 }, new double[] { 2, 6, 9 }));
		objects.add(object("c", new double[] { 1, 5, 9 }, new double[] { 9, 5, 1 }));
		objects.add(object("flat", new double[] { 5, 5.1, 5 }, new double[] { 5, 5, 5.1 }));
		objects.add(object("b", new double[] { 9, 4, 1 }, new double[] { 8, 4, 2 }));
		AbsoluteValues preprocessor = new AbsoluteValues();
		// The preprocessor gets the set before it computes patterns. Each call of objects() builds
		// a new set, so no assertion sees what an earlier filter did to one.
		preprocessor.initializeTimeSeriesData(objects);
		preprocessor.calculatePatterns();
		return objects;
	}

	/**
	 * Joins the names in the set's iteration order and trims the last space; an empty set gives an
	 * empty string.
	 */
	private static String names(ITimeSeriesObjectSet objects) {
		StringBuilder sb = new StringBuilder();
		objects.forEach(o -> sb.append(o.getName()).append(" "));
		return sb.toString().trim();
	}

	@Test
	public void leastConservedObjectsHaveDisagreeingReplicates() throws Exception {
		PearsonCorrelation pearson = new PearsonCorrelation();
		// The Pearson correlation of the replicates is -1 for c and -0.5 for flat, while a and b
		// are close to 1. With 0.2 only c is expected, and with 50 both c and flat are, listed in
		// the order they were added.
		assertEquals("c", names(ExtractData.findLeastConservedObjectSetsWithThreshold(objects(), 0.2, pearson)));
		assertEquals("c flat", names(ExtractData.findLeastConservedObjectSets(objects(), 50, pearson)));
	}

	@Test
	public void lowVarianceObjectsVaryLeast() {
		// flat spans 0.1, while the others span 7 or more, so flat is the only object expected
		// under either limit.
		assertEquals("flat", names(ExtractData.findObjectSetsWithVarianceThreshold(objects(), 1, new StandardVariance())));
		assertEquals("flat", names(ExtractData.findLeastVaryingObjectSets(objects(), 25, new StandardVariance())));
	}
}
