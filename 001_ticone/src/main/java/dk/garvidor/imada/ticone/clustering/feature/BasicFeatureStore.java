package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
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
 * Holds the feature values of clusters, per feature and cluster; every stored value tells the
 * store's listeners.
 */
public class BasicFeatureStore implements IFeatureStore<ICluster> {

	private static final long serialVersionUID = -7460569069380366096L;

	protected Map<IFeature<?>, Map<ICluster, IFeatureValue<?>>> values = new LinkedHashMap<>();

	protected Set<IFeatureStoreChangeListener> listener = new HashSet<>();

	@Override
	public void setFeatureValue(ICluster object, IFeature<?> feature, IFeatureValue<?> value) {
		value.setObject(object);
		value.setFeature(feature);
		if (!this.values.containsKey(feature))
			this.values.put(feature, new LinkedHashMap<>());
		this.values.get(feature).put(object, value);
		this.fireFeatureStoreChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends Number> INumberFeatureValue<V, ? extends INumberFeature<V, ICluster>> getFeatureValue(
			ICluster object, INumberFeature<V, ICluster> feature) {
		if (!this.values.containsKey(feature))
			return null;
		return (INumberFeatureValue<V, ? extends INumberFeature<V, ICluster>>) this.values.get(feature).get(object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <FV extends IFeatureValue<?>> Map<ICluster, FV> get(IFeature<?> feature) {
		Map<ICluster, FV> result = new LinkedHashMap<>();
		if (this.values.containsKey(feature))
			for (Map.Entry<ICluster, IFeatureValue<?>> e : this.values.get(feature).entrySet())
				result.put(e.getKey(), (FV) e.getValue());
		return result;
	}

	@Override
	public Set<ICluster> keySet() {
		Set<ICluster> result = new LinkedHashSet<>();
		for (Map<ICluster, IFeatureValue<?>> m : this.values.values())
			result.addAll(m.keySet());
		return result;
	}

	@Override
	public Set<IFeature<?>> featureSet() {
		return new LinkedHashSet<>(this.values.keySet());
	}

	@Override
	public BasicFeatureStore copy() {
		BasicFeatureStore copy = new BasicFeatureStore();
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
		for (IFeatureStoreChangeListener l : new HashSet<>(this.listener))
			l.featureStoreChanged(e);
	}
}
