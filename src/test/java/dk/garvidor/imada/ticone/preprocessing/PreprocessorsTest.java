/*
 * Runs four preprocessors on small series and checks their preprocessed signals and recorded value
 * ranges. Every preprocessor goes through the same sequence: initializeTimeSeriesData with the
 * objects, then calculatePatterns, after which getTimeSeriesDatas, getMinValue and getMaxValue are
 * read. The cases are absolute values, fold changes of shifted signals, min-max normalization, and
 * a stub normalizer that also sets each object's deviation pseudo count.
 */
package dk.garvidor.imada.ticone.preprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.preprocessing.calculation.FoldChangeCalculator;
import dk.garvidor.imada.ticone.preprocessing.calculation.TimeSeriesMinMaxNormalizer;
import dk.garvidor.imada.ticone.preprocessing.calculation.TimeSeriesStubNormalizer;

import java.util.List;

import org.junit.Test;

public class PreprocessorsTest {

	private static List<ITimeSeriesObject> data() {
		return List.of(new TimeSeriesObject("a", new double[] { 5, 9, 7 }),
				new TimeSeriesObject("b", new double[] { 6, 8, 10 }));
	}

	/**
	 * Data must be initialised before calculatePatterns, which works on that data.
	 */
	private static AbstractTimeSeriesPreprocessor run(AbstractTimeSeriesPreprocessor p) {
		p.initializeTimeSeriesData(data());
		p.calculatePatterns();
		return p;
	}

	@Test
	public void absoluteValuesKeepSignalsAndRangeIncludesZero() {
		AbstractTimeSeriesPreprocessor p = run(new AbsoluteValues());
		assertArrayEquals(new double[] { 5, 9, 7 }, p.getTimeSeriesDatas().get(0).getPreprocessedTimeSeries(), 0);
		// The minimum is 0 although the smallest input is 5, and the maximum 10 comes from object
		// b.
		assertEquals(0, p.getMinValue(), 0);
		assertEquals(10, p.getMaxValue(), 0);
	}

	@Test
	public void foldChangesAreLog2RatiosOfShiftedSignals() {
		AbstractTimeSeriesPreprocessor p = new FoldChangeCalculator();
		p.initializeTimeSeriesData(List.of(new TimeSeriesObject("a", new double[] { 0, 1, 3 })));
		p.calculatePatterns();
		// shifted by the smallest positive value 1: 1, 2, 4
		assertArrayEquals(new double[] { 0, 1, 1 }, p.getTimeSeriesDatas().get(0).getPreprocessedTimeSeries(),
				1e-12);
	}

	@Test
	public void minMaxNormalizerScalesIntoUnitRange() {
		AbstractTimeSeriesPreprocessor p = run(new TimeSeriesMinMaxNormalizer());
		// 5, 9 and 7 become 0.5, 0.9 and 0.7, which matches scaling by the range 0 to 10 of both
		// series.
		assertArrayEquals(new double[] { 0.5, 0.9, 0.7 }, p.getTimeSeriesDatas().get(0).getPreprocessedTimeSeries(),
				1e-12);
		assertEquals(1, p.getMaxValue(), 0);
	}

	@Test
	public void stubNormalizerLeavesSignalsAndRecordsRange() {
		AbstractTimeSeriesPreprocessor p = run(new TimeSeriesStubNormalizer());
		assertArrayEquals(new double[] { 6, 8, 10 }, p.getTimeSeriesDatas().get(1).getPreprocessedTimeSeries(), 0);
		assertEquals(0, p.getMinValue(), 0);
		assertEquals(10, p.getMaxValue(), 0);
		// the pseudo count is the smallest positive deviation of a series
		assertEquals(Math.sqrt(8.0 / 3), p.getTimeSeriesDatas().get(0).getDeviationPseudoCount(), 1e-12);
	}
}
