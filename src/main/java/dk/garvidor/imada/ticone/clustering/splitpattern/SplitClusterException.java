package dk.garvidor.imada.ticone.clustering.splitpattern;

/**
 * Thrown when a cluster could not be split.
 */
public class SplitClusterException extends Exception {

	private static final long serialVersionUID = 6306829232307296137L;

	public SplitClusterException(Throwable cause) {
		super(cause);
	}
}
