/*
 * A comparator that treats every pair as equal, so a stable sort keeps the input order.
 */
package dk.garvidor.imada.ticone.util;

import java.util.Comparator;

public class StubComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		return 0;
	}
}
