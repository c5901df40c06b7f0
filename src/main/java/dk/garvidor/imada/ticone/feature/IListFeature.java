package dk.garvidor.imada.ticone.feature;

import java.util.List;

/**
 * A feature whose values are lists, calculated for objects of type S.
 */
@SuppressWarnings("rawtypes")
public interface IListFeature<S> extends IFeature<List> {

	IListFeatureValue<? extends IListFeature<S>> calculate(S object)
			throws FeatureNotInitializedException, FeatureCalculationException;
}
