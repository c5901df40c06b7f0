package dk.garvidor.imada.ticone.feature;

/**
 * An integer feature value.
 *
 * @param <F> type of the feature
 */
public interface IIntegerFeatureValue<F extends IIntegerFeature<?>> extends INumberFeatureValue<Integer, F> {

	@Override
	Integer getValue();
}
