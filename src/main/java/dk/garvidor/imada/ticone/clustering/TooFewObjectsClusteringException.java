package dk.garvidor.imada.ticone.clustering;

/**
 * Thrown when there are fewer objects than a clustering needs, e.g. fewer than clusters wanted.
 */
public class TooFewObjectsClusteringException extends Exception {

	private static final long serialVersionUID = -4707052914346263934L;

	public TooFewObjectsClusteringException(String message) {
		super(message);
	}
}
