package dk.garvidor.imada.ticone.connectivity;

/**
 * Thrown when the connectivity of clusters cannot be analyzed.
 */
public class ClusterConnectivityException extends Exception {

	private static final long serialVersionUID = -1871526281385460245L;

	public ClusterConnectivityException(String message) {
		super(message);
	}

	public ClusterConnectivityException(Throwable cause) {
		super(cause);
	}
}
