/*
 * Tests that the cluster comparators order clusters by ID or by a stored feature value, and that
 * clusters failing an active filter always sort last. setUp gives clusters 1, 2 and 3 two, three
 * and one objects, and writes each cluster's object count into a shared feature store. The feature
 * comparator and the filter both read those counts from that store. The helper `sorted` starts
 * from a fixed unsorted order so that each assertion shows the comparator's own effect.
 */
package dk.garvidor.imada.ticone.clustering.compare;

import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.filter.BasicClusterFilter;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter.FILTER_OPERATOR;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.util.PatternStatusMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ClusterComparatorsTest {

	private ICluster c1, c2, c3;
	private BasicFeatureStore store;

	/**
	 * Clusters 1, 2 and 3 hold 2, 3 and 1 objects.
	 */
	@Before
	public void setUp() throws Exception {
		ClusterObjectMapping clustering = new ClusterObjectMapping();
		c1 = new Cluster(new double[] { 0, 0 }, 1, 1, false);
		c2 = new Cluster(new double[] { 0, 1 }, 2, 2, false);
		c3 = new Cluster(new double[] { 1, 0 }, 3, 3, false);
		int o = 0;
		for (ICluster c : List.of(c1, c1, c2, c2, c2, c3))
			clustering.addMapping(new TimeSeriesObject("o" + o++, new double[] { 0, 0 }), c, 1);
		ClusterFeatureNumberObjects numberObjects = new ClusterFeatureNumberObjects();
		numberObjects.setClustering(clustering);
		store = new BasicFeatureStore();
		for (ICluster c : List.of(c1, c2, c3))
			store.setFeatureValue(c, numberObjects, numberObjects.calculate(c));
	}

	/**
	 * Shuffles nothing: every call sorts the same fixed order c2, c3, c1. For a decreasing order
	 * it both sets the comparator's flag and sorts with `reversed()`, so the expected lists below
	 * hold only for that pairing of the two steps.
	 */
	private List<ICluster> sorted(AbstractClusterComparator comparator, boolean decreasing) {
		comparator.setDecreasing(decreasing);
		List<ICluster> result = new ArrayList<>(List.of(c2, c3, c1));
		Collections.sort(result, decreasing ? comparator.reversed() : comparator);
		return result;
	}

	@Test
	public void clustersAreOrderedByIdOrFeatureValue() {
		// IDs 1, 2 and 3 give c1, c2, c3, whatever the input order.
		assertEquals(List.of(c1, c2, c3), sorted(new ClusterIDComparator(), false));
		ClusterFeatureComparator byObjects = new ClusterFeatureComparator(new ClusterFeatureNumberObjects(), store);
		// The ascending object counts are c3 = 1, c1 = 2, c2 = 3. The new feature instance finds
		// the stored values even though the store was filled under another instance.
		assertEquals(List.of(c3, c1, c2), sorted(byObjects, false));
		assertEquals(List.of(c2, c1, c3), sorted(byObjects, true));
	}

	@Test
	public void filteredClustersComeLastInBothDirections() {
		BasicClusterFilter filter = new BasicClusterFilter();
		filter.setActive(true);
		filter.setFeature(new ClusterFeatureNumberObjects());
		filter.setFilterOperator(FILTER_OPERATOR.LESS);
		filter.setFilterInput(3);
		// The status mapping is built on the same store and filter, so each added cluster is
		// judged by the object count stored for it.
		PatternStatusMapping statusMapping = new PatternStatusMapping(store, filter);
		for (ICluster c : List.of(c1, c2, c3))
			statusMapping.addPattern(c, new ArrayList<>(), false, false);
		// c2 does not pass the filter
		AbstractClusterComparator byId = new ClusterIDComparator().setClusterStatusMapping(statusMapping);
		// With LESS 3, c1 (2 objects) and c3 (1 object) pass. They keep the ID order, and c2 (3
		// objects) follows them in both directions.
		assertEquals(List.of(c1, c3, c2), sorted(byId, false));
		assertEquals(List.of(c3, c1, c2), sorted(byId, true));
	}
}
