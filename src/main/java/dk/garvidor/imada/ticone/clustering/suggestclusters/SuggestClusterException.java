package dk.garvidor.imada.ticone.clustering.suggestclusters;

/**
 * Thrown when no new clusters could be suggested.
 */
public class SuggestClusterException extends Exception {

	private static final long serialVersionUID = -8154616378542592227L;

	public SuggestClusterException(Throwable cause) {
		super(cause);
	}
}
