package dk.garvidor.imada.ticone.connectivity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The connectivity of clusters in a network, per cluster pair: the observed number of edges, the
 * expected number and the log2 enrichment of observed over expected.
 */
public class ConnectivityResult implements Serializable {

	private static final long serialVersionUID = 2563463473459151707L;

	protected TiCoNEClusteringResult clusteringResult;

	protected Map<Pair<ICluster, ICluster>, Integer> edgeCount;

	protected Map<Pair<ICluster, ICluster>, Double> expectedEdgeCount;

	protected Map<Pair<ICluster, ICluster>, Double> edgeCountEnrichment;

	public ConnectivityResult(TiCoNEClusteringResult clusteringResult,
			Map<Pair<ICluster, ICluster>, Integer> edgeCount, Map<Pair<ICluster, ICluster>, Double> expectedEdgeCount,
			Map<Pair<ICluster, ICluster>, Double> edgeCountEnrichment) {
		super();
		this.clusteringResult = clusteringResult;
		this.edgeCount = edgeCount;
		this.expectedEdgeCount = expectedEdgeCount;
		this.edgeCountEnrichment = edgeCountEnrichment;
	}

	/**
	 * @return the clustering whose clusters were analyzed
	 */
	public TiCoNEClusteringResult getUtil() {
		return this.clusteringResult;
	}

	public Map<Pair<ICluster, ICluster>, Integer> getEdgeCount() {
		return this.edgeCount;
	}

	public Map<Pair<ICluster, ICluster>, Double> getExpectedEdgeCount() {
		return this.expectedEdgeCount;
	}

	public Map<Pair<ICluster, ICluster>, Double> getEdgeCountEnrichment() {
		return this.edgeCountEnrichment;
	}
}
