/*
 * Checks ClusterObjectMapping on a fixture of two clusters and three objects in which b belongs to
 * both clusters. The tests cover lookups by object name and by cluster, pattern adding, the three
 * delete methods, and removing one object from one cluster.
 */
package dk.garvidor.imada.ticone.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ClusterObjectMappingTest {

	private ClusterObjectMapping com;
	private ICluster c1, c2;
	private ITimeSeriesObject a, b, c;

	@Before
	public void setUp() {
		com = new ClusterObjectMapping();
		c1 = new Cluster(new double[] { 1, 2 }, 1, 1, false);
		c2 = new Cluster(new double[] { 2, 1 }, 2, 2, false);
		a = new TimeSeriesObject("a", new double[] { 1, 2 });
		b = new TimeSeriesObject("b", new double[] { 1, 3 });
		c = new TimeSeriesObject("c", new double[] { 3, 1 });
		// b is mapped twice, to c1 with 0.8 and to c2 with 0.1, so the fixture holds four
		// mappings.
		com.addMapping(a, c1, 0.9);
		com.addMapping(b, c1, 0.8);
		com.addMapping(b, c2, 0.1);
		com.addMapping(c, c2, 0.7);
	}

	@Test
	public void mappingsAreStoredFromBothSides() throws Exception {
		assertEquals(0.8, com.getCoefficient("b", c1), 0);
		assertEquals(2, com.getCoefficients("b").size());
		assertEquals(2, com.getCoefficients(c2).size());
		assertEquals(List.of(a, b), com.getClusterObjects(c1));
		// getAllObjects returns one entry per mapping: a and b from c1, b and c from c2, so four
		// entries for three objects.
		assertEquals(4, com.getAllObjects().size());
		// Adding a cluster that is already present returns false; only a new cluster returns true.
		assertFalse(com.addPattern(c1));
		assertTrue(com.addPattern(new Cluster(new double[] { 0, 0 }, 3, 3, false)));
	}

	@Test(expected = PatternObjectMappingNotFoundException.class)
	public void missingMappingThrows() throws Exception {
		com.getCoefficient("a", c2);
	}

	@Test
	public void deleteMethods() {
		// Each delete method works on its own copy, so each starts from the full fixture; com
		// itself changes only in the last step.
		ClusterObjectMapping onlyCluster = com.copy();
		onlyCluster.deleteData(c1, ClusterObjectMapping.DELETE_METHOD.ONLY_PATTERN);
		assertFalse(onlyCluster.clusterSet().contains(c1));
		assertTrue(onlyCluster.objectSet().contains("a"));

		ClusterObjectMapping onlyObjects = com.copy();
		onlyObjects.deleteData(c1, ClusterObjectMapping.DELETE_METHOD.ONLY_OBJECTS);
		assertTrue(onlyObjects.clusterSet().contains(c1));
		assertTrue(onlyObjects.getClusterObjects(c1).isEmpty());
		// ONLY_OBJECTS removes b completely, even though b was also mapped to c2.
		assertFalse(onlyObjects.objectSet().contains("b"));

		com.deleteData(c1, ClusterObjectMapping.DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS);
		assertEquals(1, com.clusterSet().size());
		// Deleting c1 with its objects removes a and b, leaving only c in c2.
		assertEquals(List.of("c"), List.copyOf(com.objectSet()));
	}

	@Test
	public void deletingObjectsFromAClusterKeepsTheirOtherMappings() {
		// Only the b-c1 mapping goes; b's c2 coefficient and its stored time series remain.
		com.deleteObjectsFromPattern(c1, List.of(b));
		assertEquals(List.of(a), com.getClusterObjects(c1));
		assertEquals(Map.of(c2, 0.1), com.getCoefficients("b"));
		assertSame(b, com.getTimeSeriesData("b"));
		assertEquals(0, com.getCoefficients(c1).get("a") - 0.9, 0);
	}
}
