package dk.garvidor.imada.ticone.feature;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds feature values per feature and object, and tells its listeners when they change.
 *
 * @param <S> type of object
 */
public interface IFeatureStore<S> extends Serializable {

	/**
	 * Stores the value of the feature for the object; the value records both.
	 */
	void setFeatureValue(S object, IFeature<?> feature, IFeatureValue<?> value);

	/**
	 * @return the stored value, or null if the store holds none for the object and feature
	 */
	<V extends Number> INumberFeatureValue<V, ? extends INumberFeature<V, S>> getFeatureValue(S object,
			INumberFeature<V, S> feature);

	/**
	 * @return the stored values of the feature by object (empty if there are none)
	 */
	<FV extends IFeatureValue<?>> Map<S, FV> get(IFeature<?> feature);

	/**
	 * @return the distinct stored values of the numeric feature, as doubles
	 */
	default Set<Double> valuesDoubleRaw(INumberFeature<?, S> feature) {
		Set<Double> result = new HashSet<>();
		for (IFeatureValue<?> value : this.<IFeatureValue<?>>get(feature).values())
			result.add(((Number) value.getValue()).doubleValue());
		return result;
	}

	/**
	 * @return the objects that the store holds values for
	 */
	Set<S> keySet();

	/**
	 * @return the features that the store holds values for
	 */
	Set<IFeature<?>> featureSet();

	/**
	 * @return a store with the same values and no listeners
	 */
	IFeatureStore<S> copy();

	void addFeatureStoreChangeListener(IFeatureStoreChangeListener listener);

	void removeFeatureStoreChangeListener(IFeatureStoreChangeListener listener);
}
