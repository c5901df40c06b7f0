/*
 * Signals a failed comparison of two clusterings, carrying either a message or the causing
 * exception.
 */
package dk.garvidor.imada.ticone.comparison;

/**
 * Thrown when two clusterings cannot be compared.
 */
public class ClusteringComparisonException extends Exception {

	private static final long serialVersionUID = -4979425467372300917L;

	public ClusteringComparisonException(String message) {
		super(message);
	}

	public ClusteringComparisonException(Throwable cause) {
		super(cause);
	}
}
