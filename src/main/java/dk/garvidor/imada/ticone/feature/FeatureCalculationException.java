package dk.garvidor.imada.ticone.feature;

/**
 * Thrown when a feature value cannot be calculated for an object.
 */
public class FeatureCalculationException extends Exception {

	private static final long serialVersionUID = -3196578213590707571L;

	public FeatureCalculationException(Throwable cause) {
		super(cause);
	}
}
