package dk.garvidor.imada.ticone.prototype;

/**
 * Thrown when an object has no prototype where one is needed.
 */
public class MissingPrototypeException extends Exception {

	private static final long serialVersionUID = -2235466211426640014L;

	public MissingPrototypeException(String message) {
		super(message);
	}
}
