/*
 * Stores feature values in a two-level map, keyed by feature first and object second, both in
 * insertion order. Storing a value stamps it with its object and feature and then notifies every
 * registered listener. Reads return new maps and sets, so callers may change them without
 * affecting the store. Lookups rely on the features' equals and hashCode, so an equal feature
 * instance reaches values stored under another one.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.feature.FeatureStoreEvent;
import dk.garvidor.imada.ticone.feature.IFeature;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.IFeatureStoreChangeListener;
import dk.garvidor.imada.ticone.feature.IFeatureValue;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.INumberFeatureValue;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds the feature values of objects (e.g. clusters or cluster pairs), per feature and object;
 * every stored value tells the store's listeners.
 *
 * @param <S> type of object
 */
public class BasicFeatureStore<S> implements IFeatureStore<S> {

	private static final long serialVersionUID = -7460569069380366096L;

	protected Map<IFeature<?>, Map<S, IFeatureValue<?>>> values = new LinkedHashMap<>();

	// the listeners are screens: not saved with a session, they register again with their new screen
	protected transient Set<IFeatureStoreChangeListener> listener = new HashSet<>();

	/**
	 * Runs on deserialization; without it the transient listener set would be null, and the first
	 * add or notify would fail.
	 */
	protected Object readResolve() {
		this.listener = new HashSet<>();
		return this;
	}

	@Override
	public void setFeatureValue(S object, IFeature<?> feature, IFeatureValue<?> value) {
		// Overwrites the object and feature already on the value, so one value object stored under
		// two keys ends up pointing at the last one.
		value.setObject(object);
		value.setFeature(feature);
		if (!this.values.containsKey(feature))
			this.values.put(feature, new LinkedHashMap<>());
		this.values.get(feature).put(object, value);
		this.fireFeatureStoreChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends Number> INumberFeatureValue<V, ? extends INumberFeature<V, S>> getFeatureValue(
			S object, INumberFeature<V, S> feature) {
		// Returns null both when the feature has no values at all and when this object has none
		// for it.
		if (!this.values.containsKey(feature))
			return null;
		return (INumberFeatureValue<V, ? extends INumberFeature<V, S>>) this.values.get(feature).get(object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <FV extends IFeatureValue<?>> Map<S, FV> get(IFeature<?> feature) {
		Map<S, FV> result = new LinkedHashMap<>();
		if (this.values.containsKey(feature))
			for (Map.Entry<S, IFeatureValue<?>> e : this.values.get(feature).entrySet())
				result.put(e.getKey(), (FV) e.getValue());
		return result;
	}

	@Override
	public Set<S> keySet() {
		Set<S> result = new LinkedHashSet<>();
		// Takes the union over all features, so an object with a value for any feature is listed
		// once.
		for (Map<S, IFeatureValue<?>> m : this.values.values())
			result.addAll(m.keySet());
		return result;
	}

	@Override
	public Set<IFeature<?>> featureSet() {
		return new LinkedHashSet<>(this.values.keySet());
	}

	@Override
	public BasicFeatureStore<S> copy() {
		// The inner maps are copied, but the value objects are shared, and the copy starts with no
		// listeners.
		BasicFeatureStore<S> copy = new BasicFeatureStore<>();
		for (IFeature<?> f : this.values.keySet())
			copy.values.put(f, new LinkedHashMap<>(this.values.get(f)));
		return copy;
	}

	@Override
	public void addFeatureStoreChangeListener(IFeatureStoreChangeListener listener) {
		this.listener.add(listener);
	}

	@Override
	public void removeFeatureStoreChangeListener(IFeatureStoreChangeListener listener) {
		this.listener.remove(listener);
	}

	protected void fireFeatureStoreChanged() {
		FeatureStoreEvent e = new FeatureStoreEvent(this);
		// Iterates over a copy so that a listener may add or remove listeners while being
		// notified.
		for (IFeatureStoreChangeListener l : new HashSet<>(this.listener))
			l.featureStoreChanged(e);
	}
}
