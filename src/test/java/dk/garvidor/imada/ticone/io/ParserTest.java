/*
 * Checks Parser's readers on in-memory Scanner input: sample-and-object lines merged into
 * multi-sample objects, an explicit column mapping, plain expression rows and pattern rows. It
 * also checks that writing the objects back produces lines grouped by object, and that a repeated
 * sample or a non-numeric value makes parsing throw.
 */
package dk.garvidor.imada.ticone.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.data.MultipleTimeSeriesSignalsForSameSampleParseException;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.io.StringWriter;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

public class ParserTest {

	@Test
	public void objectSetsMergeLinesOfOneObjectIntoSamplesAndWriteBack() throws Exception {
		// Columns are sample, object and values: g1 appears in samples s1 and s2, and g2 only in
		// s1.
		String text = "s1\tg1\t1\t2\ns1\tg2\t5\t6\ns2\tg1\t3\t4\n";
		List<TimeSeriesObject> objects = Parser.parseObjectSets(new Scanner(text));
		assertEquals(2, objects.size());
		// Objects come back in order of first appearance, so g1 comes first.
		TimeSeriesObject g1 = objects.get(0);
		assertEquals("g1", g1.getName());
		assertEquals(List.of("s1", "s2"), g1.getSampleNameList());
		// Index 1 is the second sample, s2, with values 3 and 4.
		assertArrayEquals(new double[] { 3, 4 }, g1.getOriginalTimeSeriesList().get(1), 0);

		StringWriter w = new StringWriter();
		Parser.writeObjectSetsToOutputStream(objects, w);
		// The output is grouped by object, so g2's line follows both g1 lines even though it came
		// second in the input, and the values are printed as doubles.
		assertEquals("s1\tg1\t1.0\t2.0\ns2\tg1\t3.0\t4.0\ns1\tg2\t5.0\t6.0\n", w.toString());
	}

	@Test
	public void explicitColumnMappingPicksIdSampleAndTimePoints() throws Exception {
		String text = "id0\tsA\tobj0\t0.5\t1.5\t9\n";
		// The mapping takes the object from column 2 and the sample from column 1, with time
		// points from columns 3 and 4, so the id in column 0 and the 9 in column 5 are ignored.
		List<TimeSeriesObject> objects = Parser.parseObjectSets(new Scanner(text),
				new ImportColumnMapping(2, "object", 1, "sample", new int[] { 3, 4 }, null));
		assertEquals("obj0", objects.get(0).getName());
		assertEquals("sA", objects.get(0).getSampleNameList().get(0));
		assertArrayEquals(new double[] { 0.5, 1.5 }, objects.get(0).getOriginalTimeSeries(), 0);
	}

	@Test(expected = MultipleTimeSeriesSignalsForSameSampleParseException.class)
	public void secondSignalForTheSameSampleIsRejected() throws Exception {
		// The same sample, s1, appears twice for g1.
		Parser.parseObjectSets(new Scanner("s1\tg1\t1\t2\ns1\tg1\t3\t4\n"));
	}

	@Test
	public void expressionsAndPatterns() throws Exception {
		List<TimeSeriesObject> objects = Parser.parseExpressions(new Scanner("g1\t0.5\t1.2\n"));
		assertArrayEquals(new double[] { 0.5, 1.2 }, objects.get(0).getOriginalTimeSeries(), 0);
		// Pattern rows may differ in length: the first has three values and the second two.
		Cluster[] patterns = Parser.parsePatterns(new Scanner("1\t2\t3\n-1\t0\n"));
		assertEquals(2, patterns.length);
		assertArrayEquals(new double[] { -1, 0 }, patterns[1].getPrototype(), 0);
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericValueFails() throws Exception {
		// "x" cannot be parsed as a number.
		Parser.parseExpressions(new Scanner("g1\t0.5\tx\n"));
	}
}
