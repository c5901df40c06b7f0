package dk.garvidor.imada.ticone.clustering.suggestclusters;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;

import java.io.Serializable;

/**
 * Suggests new clusters for a clustering, and applies a suggestion to it.
 */
public interface ISuggestNewCluster extends Serializable {

	/**
	 * The clustering stays unchanged.
	 */
	ClusterSuggestion suggestNewClusters(IClusterObjectMapping clustering)
			throws SuggestClusterException, TooFewObjectsClusteringException;

	/**
	 * Moves the objects of the new clusters from their clusters into the new ones.
	 */
	void applyNewPatterns(ClusterSuggestion suggestion);
}
