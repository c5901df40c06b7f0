package dk.garvidor.imada.ticone.feature;

import java.util.List;

/**
 * A feature value that is a list.
 *
 * @param <F> type of the feature
 */
@SuppressWarnings("rawtypes")
public interface IListFeatureValue<F extends IListFeature<?>> extends IFeatureValue<List> {
}
