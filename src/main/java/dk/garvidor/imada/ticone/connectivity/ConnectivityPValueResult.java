/*
 * Carries the permutation p-values of the edge counts between clusters, in two maps: one for
 * directed and one for undirected counts. It only stores and returns the maps it is given.
 */
package dk.garvidor.imada.ticone.connectivity;

import dk.garvidor.imada.ticone.clustering.ICluster;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The permutation test p-values of the directed and undirected edge counts between cluster pairs.
 */
public class ConnectivityPValueResult implements Serializable {

	private static final long serialVersionUID = -4304468950129418916L;

	/**
	 * Keys are commons-lang Pairs, which compare left and right in order, so Pair(a, b) and
	 * Pair(b, a) are separate keys.
	 */
	protected Map<Pair<ICluster, ICluster>, Double> directedEdgeCountPvalues;

	protected Map<Pair<ICluster, ICluster>, Double> undirectedEdgeCountPvalues;

	public ConnectivityPValueResult(Map<Pair<ICluster, ICluster>, Double> directedEdgeCountPvalues,
			Map<Pair<ICluster, ICluster>, Double> undirectedEdgeCountPvalues) {
		super();
		this.directedEdgeCountPvalues = directedEdgeCountPvalues;
		this.undirectedEdgeCountPvalues = undirectedEdgeCountPvalues;
	}

	public Map<Pair<ICluster, ICluster>, Double> getDirectedEdgeCountPvalues() {
		return this.directedEdgeCountPvalues;
	}

	public Map<Pair<ICluster, ICluster>, Double> getUndirectedEdgeCountPvalues() {
		return this.undirectedEdgeCountPvalues;
	}
}
