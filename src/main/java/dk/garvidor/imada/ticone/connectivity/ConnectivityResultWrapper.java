package dk.garvidor.imada.ticone.connectivity;

import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;

import java.io.Serializable;

/**
 * One connectivity analysis of a clustering: the directed and undirected connectivity of its
 * clusters in one iteration, and the p-values where a permutation test ran. Each analysis gets the
 * next number of a counter that a loaded session sets.
 */
public class ConnectivityResultWrapper implements Serializable {

	private static final long serialVersionUID = 6004787346937394466L;

	protected static int nextConnectivityNumber = 1;

	protected int connectivityNumber;

	protected TiCoNEClusteringResult clusteringResult;

	protected int clusteringIteration;

	protected ConnectivityResult directedConnectivityResult;

	protected ConnectivityResult undirectedConnectivityResult;

	protected ConnectivityPValueResult connectivityPValueResult;

	/**
	 * @param connectivityPValueResult null if no permutation test ran
	 */
	public ConnectivityResultWrapper(TiCoNEClusteringResult clusteringResult, int clusteringIteration,
			ConnectivityResult directedConnectivityResult, ConnectivityResult undirectedConnectivityResult,
			ConnectivityPValueResult connectivityPValueResult) {
		super();
		this.connectivityNumber = nextConnectivityNumber++;
		this.clusteringResult = clusteringResult;
		this.clusteringIteration = clusteringIteration;
		this.directedConnectivityResult = directedConnectivityResult;
		this.undirectedConnectivityResult = undirectedConnectivityResult;
		this.connectivityPValueResult = connectivityPValueResult;
	}

	public static int getNextConnectivityNumber() {
		return nextConnectivityNumber;
	}

	public static void setNextConnectivityNumber(int nextConnectivityNumber) {
		ConnectivityResultWrapper.nextConnectivityNumber = nextConnectivityNumber;
	}

	public int getConnectivityNumber() {
		return this.connectivityNumber;
	}

	public TiCoNEClusteringResult getClusteringResult() {
		return this.clusteringResult;
	}

	public int getClusteringIteration() {
		return this.clusteringIteration;
	}

	public ConnectivityResult getDirectedConnectivityResult() {
		return this.directedConnectivityResult;
	}

	public ConnectivityResult getUndirectedConnectivityResult() {
		return this.undirectedConnectivityResult;
	}

	public ConnectivityPValueResult getConnectivityPValueResult() {
		return this.connectivityPValueResult;
	}
}
