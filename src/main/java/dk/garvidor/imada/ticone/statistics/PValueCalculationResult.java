package dk.garvidor.imada.ticone.statistics;

import dk.garvidor.imada.ticone.feature.IFeature;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.IFeatureValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The p-values of a permutation test, one per object (e.g. per cluster), together with the feature
 * store holding the objects' original feature values.
 *
 * @param <S> type of object that has a p-value, e.g. a cluster
 * @param <L> type of the collection those objects came from, e.g. a clustering
 */
public class PValueCalculationResult<S, L> implements Serializable {

	private static final long serialVersionUID = -5520616339961394316L;

	protected IFeatureStore<S> featureStore;

	protected Map<S, Double> pValues;

	protected Map<IFeature<?>, List<IFeatureValue<? extends Comparable<?>>>> permutedFeatureValues = new HashMap<>();

	public PValueCalculationResult(IFeatureStore<S> featureStore, Map<S, Double> pValues) {
		super();
		this.featureStore = featureStore;
		this.pValues = pValues;
	}

	public Map<S, Double> getPValues() {
		return this.pValues;
	}

	public double getPValue(S object) {
		return this.pValues.get(object);
	}

	public IFeatureStore<S> getFeatureStore() {
		return this.featureStore;
	}

	/**
	 * Keeps a feature value of one object of the permuted data (e.g. of a cluster of a permuted
	 * clustering) that the p-values were calculated from.
	 */
	public void addPermutedFeatureValue(IFeature<?> feature, IFeatureValue<? extends Comparable<?>> value) {
		value.setFeature(feature);
		this.permutedFeatureValues.computeIfAbsent(feature, f -> new ArrayList<>()).add(value);
	}

	/**
	 * @return the values of the feature of the objects of the permuted data, in the order they were
	 *         added (empty if there are none); the values of different features of one object have
	 *         the same position
	 */
	public List<IFeatureValue<? extends Comparable<?>>> getPermutedFeatureValues(IFeature<?> feature) {
		return this.permutedFeatureValues.getOrDefault(feature, Collections.emptyList());
	}
}
