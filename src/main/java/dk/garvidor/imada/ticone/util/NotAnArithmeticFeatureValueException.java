package dk.garvidor.imada.ticone.util;

/**
 * Thrown when a feature value that is no number, e.g. a list, is to be used as one.
 */
public class NotAnArithmeticFeatureValueException extends Exception {

	private static final long serialVersionUID = 4727207370770883513L;

	public NotAnArithmeticFeatureValueException(String message) {
		super(message);
	}
}
