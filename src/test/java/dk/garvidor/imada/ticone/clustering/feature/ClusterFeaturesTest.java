/*
 * Tests the single-cluster features on a two-cluster clustering: object count, average similarity
 * to the prototype, number of time points, prototype spread, object list, histogram prior and
 * p-value. It also covers the error cases and the feature store's lookup, listener and copy
 * behaviour. Most features must be given the clustering before `calculate`. The expected numbers
 * follow by hand from the three objects set up below.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.FeatureStoreEvent;
import dk.garvidor.imada.ticone.feature.IFeatureValue;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.util.NotAnArithmeticFeatureValueException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ClusterFeaturesTest {

	private ClusterObjectMapping clustering;
	private ICluster c1, c2;

	/**
	 * c1 = {a, b} with prototype (0, 0), c2 = {d} with prototype (1, 3).
	 */
	@Before
	public void setUp() {
		clustering = new ClusterObjectMapping();
		c1 = new Cluster(new double[] { 0, 0 }, 1, 1, false);
		c2 = new Cluster(new double[] { 1, 3 }, 2, 2, false);
		clustering.addMapping(new TimeSeriesObject("a", new double[] { 3, 4 }), c1, 1);
		clustering.addMapping(new TimeSeriesObject("b", new double[] { 0, 0 }), c1, 1);
		clustering.addMapping(new TimeSeriesObject("d", new double[] { 1, 1 }), c2, 1);
	}

	@Test
	public void featuresOfTheClustering() throws Exception {
		ClusterFeatureNumberObjects numberObjects = new ClusterFeatureNumberObjects();
		numberObjects.setClustering(clustering);
		// c1 holds a and b, c2 holds only d.
		assertEquals(2, (int) numberObjects.calculate(c1).getValue());
		assertEquals(1, (int) numberObjects.calculate(c2).getValue());

		ClusterFeatureAverageSimilarity avgSim = new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity());
		avgSim.setClustering(clustering);
		// distances 5 and 0 to the prototype (0, 0)
		assertEquals(-2.5, avgSim.calculate(c1).getValue(), 1e-12);
		// d = (1, 1) lies 2 away from the prototype (1, 3), so the average over its single object
		// is -2.
		assertEquals(-2, avgSim.calculate(c2).getValue(), 1e-12);

		ClusterFeatureNumberTimepoints timepoints = new ClusterFeatureNumberTimepoints();
		timepoints.setClustering(clustering);
		// Every object has two values, so the count is 2.
		assertEquals(2, (int) timepoints.calculate(c1).getValue());

		// This feature needs no clustering, only the prototype (1, 3). The mean is 2 and both
		// deviations are 1, which gives 1; the sample form would give √2.
		assertEquals(1, new ClusterFeaturePrototypeStandardVariance().calculate(c2).getValue(), 1e-12);

		ClusterFeatureObjectList objectList = new ClusterFeatureObjectList();
		objectList.setClustering(clustering);
		assertEquals(clustering.getClusterObjects(c1), objectList.calculate(c1).getValue());
	}

	@Test
	public void priorIsTheMeanObjectProbabilityUnderTheValueHistogram() throws Exception {
		// values 3, 4, 0, 0, 1, 1 in two bins over [0, 4]: only 4 falls into the upper bin
		ClusterFeaturePrior prior = new ClusterFeaturePrior(2, clustering);
		// Five of the six values lie in the lower bin and one in the upper bin, giving these bin
		// probabilities.
		double low = 5. / 6, high = 1. / 6;
		// Each object's probability is the product of its values' bin probabilities, averaged over
		// the cluster. For c1 that is a = (3, 4) → low·high and b = (0, 0) → low·low.
		assertEquals((low * high + low * low) / 2, prior.calculate(c1).getValue(), 1e-12);
		// c2 holds only d = (1, 1), so its prior is low·low.
		assertEquals(low * low, prior.calculate(c2).getValue(), 1e-12);
		// three bins over [0, 4]: 3 falls into the middle one, 4 into the upper one
		prior.setNumberBins(3);
		// Changing the bin count takes effect on the next `calculate` call. Each of a's values is
		// alone in its bin (1/6 · 1/6 = 1/36), and b's zeros share a bin with the two ones (4/6 ·
		// 4/6 = 16/36).
		assertEquals((1. / 36 + 16. / 36) / 2, prior.calculate(c1).getValue(), 1e-12);
	}

	@Test
	public void pvalueIsReadFromTheResult() throws Exception {
		ClusterFeaturePvalue pvalue = new ClusterFeaturePvalue();
		pvalue.setPvalueResult(new PValueCalculationResult<ICluster, IClusterObjectMapping>(new BasicFeatureStore(),
				Map.of(c1, 0.01, c2, 0.5)));
		// A delta of 0 demands the exact stored p-value, with no recalculation.
		assertEquals(0.01, pvalue.calculate(c1).getValue(), 0);
		assertEquals(0.5, pvalue.calculate(c2).getValue(), 0);
	}

	@Test(expected = FeatureNotInitializedException.class)
	public void featureWithoutClusteringThrows() throws Exception {
		// No clustering was set, so even before any similarity is computed the call throws.
		new ClusterFeatureAverageSimilarity(new PearsonCorrelation()).calculate(c1);
	}

	@Test(expected = NotAnArithmeticFeatureValueException.class)
	public void listValueIsNoNumber() throws Exception {
		ClusterFeatureObjectList objectList = new ClusterFeatureObjectList();
		objectList.setClustering(clustering);
		// The value is a list of objects, so asking for it as a number throws.
		objectList.calculate(c1).toNumber();
	}

	@Test
	public void storeFindsValuesByEqualFeatureAndTellsListeners() throws Exception {
		BasicFeatureStore store = new BasicFeatureStore();
		List<FeatureStoreEvent> events = new ArrayList<>();
		// Every store change is recorded, so the event count shows which writes notify listeners.
		store.addFeatureStoreChangeListener(events::add);
		ClusterFeatureAverageSimilarity euclidean = new ClusterFeatureAverageSimilarity(
				new NegativeEuclideanSimilarity());
		euclidean.setClustering(clustering);
		IFeatureValue<Double> value = euclidean.calculate(c1);
		store.setFeatureValue(c1, euclidean, value);
		assertEquals(1, events.size());
		// A freshly built but equal feature returns the very same value instance. The store
		// therefore keys on feature equality, not identity.
		assertSame(value, store.getFeatureValue(c1, new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity())));
		// The value remembers both the cluster and the feature instance that produced it.
		assertSame(c1, value.getObject());
		assertSame(euclidean, value.getFeature());
		// another similarity function makes another feature
		assertNotEquals(euclidean, new ClusterFeatureAverageSimilarity(new PearsonCorrelation()));
		assertNull(store.getFeatureValue(c1, new ClusterFeatureAverageSimilarity(new PearsonCorrelation())));
		// No value was stored for c2, so the lookup gives null rather than throwing.
		assertNull(store.getFeatureValue(c2, euclidean));
		assertTrue(store.featureSet().contains(new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity())));
		// `get` returns every object's value for one feature, here only c1's.
		assertEquals(Map.of(c1, value), store.get(euclidean));

		// A write to the copy neither notifies the original's listener nor adds to the original's
		// objects. The original keeps one key while the copy has two.
		BasicFeatureStore copy = store.copy();
		copy.setFeatureValue(c2, euclidean, euclidean.calculate(c2));
		assertEquals(1, events.size());
		assertEquals(1, store.keySet().size());
		assertEquals(2, copy.keySet().size());
	}
}
