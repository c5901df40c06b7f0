package dk.garvidor.imada.ticone.feature;

/**
 * A feature with numeric values, calculated for objects of type S.
 *
 * @param <V> type of the feature's values
 * @param <S> type of object the feature is calculated for
 */
public interface INumberFeature<V extends Number, S> extends IFeature<V> {

	@Override
	INumberFeature<V, S> copy();

	INumberFeatureValue<V, ? extends INumberFeature<V, S>> calculate(S object)
			throws FeatureNotInitializedException, FeatureCalculationException;
}
