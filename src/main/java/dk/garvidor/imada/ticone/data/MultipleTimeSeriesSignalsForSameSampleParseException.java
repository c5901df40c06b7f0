package dk.garvidor.imada.ticone.data;

/**
 * Thrown when an object gets a second signal for a sample it already has one for.
 */
public class MultipleTimeSeriesSignalsForSameSampleParseException extends RuntimeException {

	private static final long serialVersionUID = 5390147402263371235L;

	public MultipleTimeSeriesSignalsForSameSampleParseException(String objectName, String sampleName) {
		super("Object '" + objectName + "' has more than one time series for sample '" + sampleName + "'.");
	}
}
