package dk.garvidor.imada.ticone.permute;

import java.io.Serializable;

/**
 * Builds a randomized version of an object (e.g. a clustering or a prototype), as background for
 * permutation tests.
 *
 * @param <T> type of the object that is shuffled
 */
public interface IShuffle<T> extends Serializable {

	/**
	 * @return a shuffled version of the object; the object itself stays unchanged
	 */
	T shuffle(T object) throws InterruptedException;

	/**
	 * @return a new shuffle of the same kind and settings
	 */
	IShuffle<T> newInstance();
}
