/*
 * Holds a proposed split until applyNewClusters writes it into the clustering: the cluster to
 * remove and a separate mapping of new clusters, objects and coefficients.
 */
package dk.garvidor.imada.ticone.clustering.splitpattern;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.io.Serializable;

/**
 * A proposed split: the cluster and the new clusters its objects would form.
 */
public class SplitClusterContainer implements Serializable {

	private static final long serialVersionUID = -2733936939929626870L;

	/**
	 * Set once in the constructor; there are no setters.
	 */
	protected ICluster oldCluster;
	protected IClusterObjectMapping newClusters;

	public SplitClusterContainer(ICluster oldCluster, IClusterObjectMapping newClusters) {
		this.oldCluster = oldCluster;
		this.newClusters = newClusters;
	}

	public ICluster getOldCluster() {
		return this.oldCluster;
	}

	public IClusterObjectMapping getNewClusters() {
		return this.newClusters;
	}
}
