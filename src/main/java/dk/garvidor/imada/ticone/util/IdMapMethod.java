package dk.garvidor.imada.ticone.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Maps the ids of objects to alternative ids, e.g. to the node names of a network. Without a map it
 * is inactive.
 */
public class IdMapMethod implements Serializable {

	private static final long serialVersionUID = 5148733593017788049L;

	protected Map<String, String> alternativeIds;

	public IdMapMethod() {
	}

	public IdMapMethod(Map<String, String> alternativeIds) {
		this.alternativeIds = alternativeIds;
	}

	public boolean isActive() {
		return this.alternativeIds != null;
	}

	/**
	 * @return the alternative id, or the id itself if it has none
	 */
	public String getAlternativeId(String id) {
		return this.alternativeIds.getOrDefault(id, id);
	}
}
