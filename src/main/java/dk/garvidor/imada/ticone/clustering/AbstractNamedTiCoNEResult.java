package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.util.TiCoNEResult;

import java.io.Serializable;

/**
 * A result of the app that is known to the user by its name, e.g. in the lists and labels that
 * offer clusterings for a comparison.
 */
public abstract class AbstractNamedTiCoNEResult implements TiCoNEResult, Serializable {

	private static final long serialVersionUID = -2215336385227870958L;

	@Override
	public String toString() {
		return this.getName();
	}
}
