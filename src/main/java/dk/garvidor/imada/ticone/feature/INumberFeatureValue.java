package dk.garvidor.imada.ticone.feature;

/**
 * A numeric feature value.
 *
 * @param <V> type of the value
 * @param <F> type of the feature
 */
public interface INumberFeatureValue<V extends Number, F extends INumberFeature<V, ?>> extends IFeatureValue<V> {

	@Override
	V getValue();
}
