package dk.garvidor.imada.ticone.clustering;

/**
 * Thrown when a clustering holds no mapping between the asked object and cluster.
 */
public class PatternObjectMappingNotFoundException extends Exception {

	private static final long serialVersionUID = -1468513766826218817L;
}
