package dk.garvidor.imada.ticone.clustering.compare;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.util.IClusterStatusMapping;

import java.util.Comparator;

/**
 * Orders clusters for a table column. With a cluster status mapping set, filtered clusters come
 * after all others in either sort direction.
 */
public abstract class AbstractClusterComparator implements Comparator<ICluster> {

	protected boolean isDecreasing;

	protected IClusterStatusMapping clusterStatusMapping;

	/**
	 * @param isDecreasing whether the clusters are currently sorted in decreasing order
	 */
	public void setDecreasing(boolean isDecreasing) {
		this.isDecreasing = isDecreasing;
	}

	public AbstractClusterComparator setClusterStatusMapping(IClusterStatusMapping clusterStatusMapping) {
		this.clusterStatusMapping = clusterStatusMapping;
		return this;
	}

	@Override
	public int compare(ICluster c1, ICluster c2) {
		if (this.clusterStatusMapping != null) {
			boolean filtered1 = this.clusterStatusMapping.getFilteredClusters().contains(c1);
			boolean filtered2 = this.clusterStatusMapping.getFilteredClusters().contains(c2);
			// a decreasing sort reverses this result, so it is reversed here beforehand
			if (filtered1 != filtered2)
				return (filtered1 ? 1 : -1) * (this.isDecreasing ? -1 : 1);
		}
		return this.compareClusters(c1, c2);
	}

	protected abstract int compareClusters(ICluster c1, ICluster c2);
}
