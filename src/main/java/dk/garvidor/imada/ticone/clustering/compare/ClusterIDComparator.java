/*
 * Orders clusters by ascending cluster number once the base class has placed filtered clusters
 * last.
 */
package dk.garvidor.imada.ticone.clustering.compare;

import dk.garvidor.imada.ticone.clustering.ICluster;

/**
 * Orders clusters by their cluster number.
 */
public class ClusterIDComparator extends AbstractClusterComparator {

	@Override
	protected int compareClusters(ICluster c1, ICluster c2) {
		// Integer.compare avoids the overflow that subtracting the two numbers could cause.
		return Integer.compare(c1.getClusterNumber(), c2.getClusterNumber());
	}
}
