package dk.garvidor.imada.ticone.feature;

import java.util.Collection;

/**
 * A collection of objects with features, e.g. the objects a fitness score is scaled on.
 *
 * @param <S> type of object
 */
public interface IObjectList<S extends IObjectWithFeatures> extends Iterable<S> {

	Collection<S> elements();

	int size();
}
