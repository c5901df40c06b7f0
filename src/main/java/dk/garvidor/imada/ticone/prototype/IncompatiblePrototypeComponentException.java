package dk.garvidor.imada.ticone.prototype;

/**
 * Thrown when a component of a prototype does not fit the prototype it is used with.
 */
public class IncompatiblePrototypeComponentException extends Exception {

	private static final long serialVersionUID = 3969452553738364405L;

	public IncompatiblePrototypeComponentException(String message) {
		super(message);
	}
}
