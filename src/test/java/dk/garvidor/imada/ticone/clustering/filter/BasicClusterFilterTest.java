/*
 * Tests the basic cluster filter: each comparison operator against a threshold on the object
 * count, switching the filter off, and a p-value filter with its listeners. setUp writes both
 * features for all three clusters into one store. `passing` then asks the filter about each
 * cluster against that store.
 */
package dk.garvidor.imada.ticone.clustering.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeaturePvalue;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter.FILTER_OPERATOR;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class BasicClusterFilterTest {

	private ICluster c1, c2, c3;
	private BasicFeatureStore store;

	/**
	 * c1, c2 and c3 hold 1, 2 and 3 objects and have p-values 0.01, 0.05 and NaN.
	 */
	@Before
	public void setUp() throws Exception {
		ClusterObjectMapping clustering = new ClusterObjectMapping();
		c1 = new Cluster(new double[] { 0, 0 }, 1, 1, false);
		c2 = new Cluster(new double[] { 0, 1 }, 2, 2, false);
		c3 = new Cluster(new double[] { 1, 0 }, 3, 3, false);
		int o = 0;
		for (ICluster c : List.of(c1, c2, c2, c3, c3, c3))
			clustering.addMapping(new TimeSeriesObject("o" + o++, new double[] { 0, 0 }), c, 1);
		store = new BasicFeatureStore();
		ClusterFeatureNumberObjects numberObjects = new ClusterFeatureNumberObjects();
		numberObjects.setClustering(clustering);
		ClusterFeaturePvalue pvalue = new ClusterFeaturePvalue();
		// The result is built on the same store that is being filled. c3 is given NaN so that the
		// operators' handling of NaN can be checked.
		pvalue.setPvalueResult(new PValueCalculationResult<ICluster, IClusterObjectMapping>(store,
				Map.of(c1, 0.01, c2, 0.05, c3, Double.NaN)));
		for (ICluster c : List.of(c1, c2, c3)) {
			store.setFeatureValue(c, numberObjects, numberObjects.calculate(c));
			store.setFeatureValue(c, pvalue, pvalue.calculate(c));
		}
	}

	/**
	 * Checks the clusters in the fixed order c1, c2, c3, so each expected list must keep that
	 * order.
	 */
	private List<ICluster> passing(IClusterFilter filter) {
		List<ICluster> result = new ArrayList<>();
		for (ICluster c : List.of(c1, c2, c3))
			if (filter.checkCluster(store, c))
				result.add(c);
		return result;
	}

	@Test
	public void operatorsOnAnIntegerFeature() {
		BasicClusterFilter filter = new BasicClusterFilter();
		filter.setActive(true);
		filter.setFeature(new ClusterFeatureNumberObjects());
		filter.setFilterInput(2);
		// The counts 1, 2 and 3 are set against the threshold 2. The map covers six operators; any
		// operator missing from it gives a null expectation and fails.
		Map<FILTER_OPERATOR, List<ICluster>> expected = Map.of(FILTER_OPERATOR.LESS, List.of(c1),
				FILTER_OPERATOR.LESS_OR_EQUAL, List.of(c1, c2), FILTER_OPERATOR.EQUAL, List.of(c2),
				FILTER_OPERATOR.EQUAL_OR_GREATER, List.of(c2, c3), FILTER_OPERATOR.GREATER, List.of(c3),
				FILTER_OPERATOR.NOT_EQUAL, List.of(c1, c3));
		for (FILTER_OPERATOR op : FILTER_OPERATOR.values()) {
			filter.setFilterOperator(op);
			// The operator's name is the failure message, so a failing case names the operator.
			assertEquals(op.toString(), expected.get(op), passing(filter));
		}
		// Once inactive, the filter lets every cluster through, even with NOT_EQUAL still set.
		filter.setActive(false);
		assertEquals(List.of(c1, c2, c3), passing(filter));
	}

	@Test
	public void pvalueFilterAndItsListeners() {
		BasicClusterFilter filter = new BasicClusterFilter();
		List<ClusterFilterEvent> events = new ArrayList<>();
		filter.addFilterListener(events::add);
		filter.setActive(true);
		filter.setFeature(new ClusterFeaturePvalue());
		filter.setFilterOperator(FILTER_OPERATOR.LESS_OR_EQUAL);
		filter.setFilterInput(0.01);
		filter.fireFilterChanged();
		// Only the explicit `fireFilterChanged` call produced an event; the four setters before it
		// added none.
		assertEquals(1, events.size());
		assertEquals(filter, events.get(0).getFilter());
		// NaN counts as greater than every number
		assertEquals(List.of(c1), passing(filter));
		filter.setFilterOperator(FILTER_OPERATOR.GREATER);
		// Under GREATER, c2's 0.05 passes and so does c3's NaN.
		assertEquals(List.of(c2, c3), passing(filter));
		// a cluster without a value in the store passes
		assertTrue(filter.checkCluster(new BasicFeatureStore(), c1));
		// The same cluster with its stored 0.01 fails GREATER 0.01.
		assertFalse(filter.checkCluster(store, c1));
	}
}
