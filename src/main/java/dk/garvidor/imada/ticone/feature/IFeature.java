package dk.garvidor.imada.ticone.feature;

import java.io.Serializable;

/**
 * A feature calculated for objects; its values are of type V.
 *
 * @param <V> type of the feature's values
 */
public interface IFeature<V> extends Serializable {

	String getName();

	IFeature<V> copy();
}
