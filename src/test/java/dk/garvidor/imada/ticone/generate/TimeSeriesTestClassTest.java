/*
 * Runs the generator's main method in-process and reads back the files it writes under
 * data/generated/RECOMB17: a tab-separated data file, a patterns file, an object-to-pattern file
 * and a network file, which all share one base name. The relative path means the test must run
 * with the project root as working directory. A second test starts the generator in a separate JVM
 * inside an empty temporary directory, where that folder does not exist, and expects a nonzero
 * exit status.
 */
package dk.garvidor.imada.ticone.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.io.ImportColumnMapping;
import dk.garvidor.imada.ticone.io.Parser;
import dk.garvidor.imada.ticone.network.TiCoNENetworkImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

public class TimeSeriesTestClassTest {

	@Test
	public void mainWritesDataPatternsMappingAndNetwork() throws Exception {
		File dir = new File("data/generated/RECOMB17");
		// The output folder is created first, because the second test shows that a run fails when
		// it is missing.
		dir.mkdirs();
		TimeSeriesTestClass.main(new String[0]);

		// All four expected file names start with this prefix, so its parts must match what main
		// produces.
		String base = "qual-patterns3-objects80-seed42-bg120-samples2-conffalse-tp5-maxVar0.4-minObjSim0.9-randomProbs-randomEdgeProb";
		List<TimeSeriesObject> objects;
		try (Scanner scan = new Scanner(new File(dir, base + ".txt"))) {
			objects = Parser.parseObjectSets(scan,
					new ImportColumnMapping(2, "object", 1, "sample", new int[] { 3, 4, 5, 6, 7 }, null));
		}
		// 360 objects is 3 patterns × 80 objects (240) plus 120 background objects, and each
		// object merges its two sample lines.
		assertEquals(360, objects.size());
		for (TimeSeriesObject o : objects)
			assertEquals(2, o.getOriginalTimeSeriesList().size());
		assertEquals(3, Files.readAllLines(new File(dir, base + "-patterns.txt").toPath()).size());
		// One line for each of the 240 patterned objects; the 120 background objects are not
		// listed.
		assertEquals(240, Files.readAllLines(new File(dir, base + "-object-to-pattern.txt").toPath()).size());

		TiCoNENetworkImpl network = TiCoNENetworkImpl.parseFromFile("net", false,
				new File(dir, base + "-seed42-samePatternEdgeProb0.9-Undirectedtrue.txt"));
		assertTrue(network.getNodeCount() > 300);
		assertTrue(network.getEdgeCount() > network.getNodeCount());
		// background objects obj240 to obj359 are linked with the configured chance 0.2
		int background = 0;
		// Counts the non-loop edges whose two ends are both background objects; substring(3) drops
		// the three-letter name prefix before the index is parsed.
		for (var e : network.getEdgeList())
			if (!e.getSource().equals(e.getTarget()) && Integer.parseInt(e.getSource().getName().substring(3)) >= 240
					&& Integer.parseInt(e.getTarget().getName().substring(3)) >= 240)
				background++;
		// 120 × 119 / 2 = 7140 possible pairs, so the expected count lies between about 1286 and
		// 1570; the trailing "2." makes the division floating point.
		assertEquals(0.2, background / (120 * 119 / 2.), 0.02);
	}

	@Test
	public void missingOutputFolderFailsTheRun() throws Exception {
		// The child JVM uses the same java binary and classpath as the test, so it finds the
		// class, but its working directory is a fresh temporary directory.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), TimeSeriesTestClass.class.getName())
				.directory(Files.createTempDirectory("gen").toFile()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Only the exit status is checked; redirectErrorStream with DISCARD drops all output, so
		// the child cannot block on a full pipe.
		assertTrue(p.waitFor() != 0);
	}
}
