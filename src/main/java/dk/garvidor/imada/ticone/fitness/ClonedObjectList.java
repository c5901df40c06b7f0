package dk.garvidor.imada.ticone.fitness;

import dk.garvidor.imada.ticone.feature.IObjectList;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A list of objects.
 *
 * @param <S> type of object
 */
class ClonedObjectList<S extends IObjectWithFeatures> extends ArrayList<S> implements IObjectList<S> {

	private static final long serialVersionUID = -7353195017442812453L;

	/**
	 * @return the objects of this collection
	 */
	@Override
	public Collection<S> elements() {
		// The list is its own element view, so changes made through elements() change this list.
		return this;
	}

	@Override
	public Iterator<S> iterator() {
		return super.iterator();
	}

	@Override
	public int size() {
		return super.size();
	}
}
