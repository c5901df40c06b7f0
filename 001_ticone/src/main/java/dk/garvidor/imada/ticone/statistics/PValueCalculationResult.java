package dk.garvidor.imada.ticone.statistics;

import dk.garvidor.imada.ticone.feature.IFeatureStore;

import java.io.Serializable;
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
}
