package dk.garvidor.imada.ticone.clustering.suggestclusters;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.io.Serializable;

/**
 * Suggested new clusters, with the objects they would take over, for a clustering.
 */
public class ClusterSuggestion implements Serializable {

	private static final long serialVersionUID = 2046049810913646547L;

	protected IClusterObjectMapping clustering;
	protected IClusterObjectMapping newClusters;

	public ClusterSuggestion(IClusterObjectMapping clustering, IClusterObjectMapping newClusters) {
		this.clustering = clustering;
		this.newClusters = newClusters;
	}

	/**
	 * @return the clustering the suggestion is for
	 */
	public IClusterObjectMapping getClustering() {
		return this.clustering;
	}

	/**
	 * @return the new clusters with their objects
	 */
	public IClusterObjectMapping getNewPatternObjectMapping() {
		return this.newClusters;
	}
}
