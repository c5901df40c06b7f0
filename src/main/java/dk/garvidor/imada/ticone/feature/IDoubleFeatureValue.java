package dk.garvidor.imada.ticone.feature;

/**
 * A double feature value.
 *
 * @param <F> type of the feature
 */
public interface IDoubleFeatureValue<F extends IDoubleFeature<?>> extends INumberFeatureValue<Double, F> {

	@Override
	Double getValue();
}
