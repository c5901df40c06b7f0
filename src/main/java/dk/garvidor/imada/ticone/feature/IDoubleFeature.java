package dk.garvidor.imada.ticone.feature;

/**
 * A feature with double values, calculated for objects of type S.
 */
public interface IDoubleFeature<S> extends INumberFeature<Double, S> {

	@Override
	IDoubleFeatureValue<? extends IDoubleFeature<S>> calculate(S object)
			throws FeatureNotInitializedException, FeatureCalculationException;
}
