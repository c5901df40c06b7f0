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
		dir.mkdirs();
		TimeSeriesTestClass.main(new String[0]);

		String base = "qual-patterns3-objects80-seed42-bg120-samples2-conffalse-tp5-maxVar0.4-minObjSim0.9-randomProbs-randomEdgeProb";
		List<TimeSeriesObject> objects;
		try (Scanner scan = new Scanner(new File(dir, base + ".txt"))) {
			objects = Parser.parseObjectSets(scan,
					new ImportColumnMapping(2, "object", 1, "sample", new int[] { 3, 4, 5, 6, 7 }, null));
		}
		assertEquals(360, objects.size());
		for (TimeSeriesObject o : objects)
			assertEquals(2, o.getOriginalTimeSeriesList().size());
		assertEquals(3, Files.readAllLines(new File(dir, base + "-patterns.txt").toPath()).size());
		assertEquals(240, Files.readAllLines(new File(dir, base + "-object-to-pattern.txt").toPath()).size());

		TiCoNENetworkImpl network = TiCoNENetworkImpl.parseFromFile("net", false,
				new File(dir, base + "-seed42-samePatternEdgeProb0.9-Undirectedtrue.txt"));
		assertTrue(network.getNodeCount() > 300);
		assertTrue(network.getEdgeCount() > network.getNodeCount());
	}
}
