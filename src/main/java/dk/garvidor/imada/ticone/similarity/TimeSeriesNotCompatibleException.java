/*
 * Signals that two time series cannot be compared, as when their lengths differ.
 */
package dk.garvidor.imada.ticone.similarity;

public class TimeSeriesNotCompatibleException extends Exception {
	private static final long serialVersionUID = -7020281124135581404L;
}
