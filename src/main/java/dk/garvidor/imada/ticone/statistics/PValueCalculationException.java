package dk.garvidor.imada.ticone.statistics;

/**
 * Thrown when the p-values of a permutation test cannot be calculated.
 */
public class PValueCalculationException extends Exception {

	private static final long serialVersionUID = 1672089419410398962L;

	public PValueCalculationException(Throwable cause) {
		super(cause);
	}
}
