/*
 * Checks two dataset permutations on two four-point series. The rowwise shuffle keeps the object
 * names and order and only reorders each object's own values. The global shuffle keeps the number
 * and length of the series while drawing its values from the whole dataset.
 */
package dk.garvidor.imada.ticone.permute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ShuffleDatasetTest {

	private static List<ITimeSeriesObject> data() {
		return List.of(new TimeSeriesObject("a", new double[] { 1, 2, 3, 4 }),
				new TimeSeriesObject("b", new double[] { 5, 6, 7, 8 }));
	}

	@Test
	public void rowwiseShufflesEachObjectsOwnValues() {
		List<ITimeSeriesObject> shuffled = new ShuffleDatasetRowwise().permutateDataset(data());
		assertEquals("b", shuffled.get(1).getName());
		// Sorting a clone makes the check independent of the random order and leaves the object's
		// array untouched.
		double[] values = shuffled.get(1).getPreprocessedTimeSeries().clone();
		Arrays.sort(values);
		assertArrayEquals(new double[] { 5, 6, 7, 8 }, values, 0);
	}

	@Test
	public void globallyDrawsFromTheWholeDataSet() {
		List<ITimeSeriesObject> shuffled = new ShuffleDatasetGlobally().permutateDataset(data());
		assertEquals(2, shuffled.size());
		for (ITimeSeriesObject o : shuffled) {
			assertEquals(4, o.getPreprocessedTimeSeries().length);
			for (double v : o.getPreprocessedTimeSeries())
				assertEquals(true, v >= 1 && v <= 8);
		}
	}
}
