package dk.garvidor.imada.ticone.util;

/**
 * Thrown when a numeric feature value cannot be turned into a number, e.g. because it is missing.
 */
public class ToNumberConversionException extends Exception {

	private static final long serialVersionUID = -2219655245186839542L;

	public ToNumberConversionException(String message) {
		super(message);
	}
}
