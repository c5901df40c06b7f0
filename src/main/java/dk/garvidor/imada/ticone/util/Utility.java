package dk.garvidor.imada.ticone.util;

/**
 * Holds the progress of the running computation, shared by the clustering steps.
 */
public class Utility {

	private static final Progress progress = new Progress();

	public static Progress getProgress() {
		return progress;
	}
}
