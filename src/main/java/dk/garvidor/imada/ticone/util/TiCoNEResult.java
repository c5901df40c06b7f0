package dk.garvidor.imada.ticone.util;

/**
 * A result of the app that is shown under a name.
 */
public interface TiCoNEResult {

	String getName();
}
