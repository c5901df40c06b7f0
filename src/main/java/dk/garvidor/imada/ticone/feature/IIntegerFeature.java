package dk.garvidor.imada.ticone.feature;

/**
 * A feature with integer values, calculated for objects of type S.
 */
public interface IIntegerFeature<S> extends INumberFeature<Integer, S> {

	@Override
	IIntegerFeatureValue<? extends IIntegerFeature<S>> calculate(S object)
			throws FeatureNotInitializedException, FeatureCalculationException;
}
