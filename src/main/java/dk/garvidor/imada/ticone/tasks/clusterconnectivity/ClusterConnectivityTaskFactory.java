/*
 * Keeps the network, the clustering, its cluster-object mapping, the chosen clusters and the
 * number of permutations. Each time the host asks for a task iterator, it passes them unchanged to
 * a new ClusterConnectivityTask.
 */
package dk.garvidor.imada.ticone.tasks.clusterconnectivity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;

import java.util.List;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * Starts the connectivity analysis of chosen clusters of a clustering in a network.
 */
public class ClusterConnectivityTaskFactory extends AbstractTaskFactory {

	private CyNetwork network;
	private TiCoNECytoscapeClusteringResult clusteringResult;
	private IClusterObjectMapping pom;
	private List<ICluster> clusters;
	/**
	 * Handed on to the task as given; this factory does not check its range.
	 */
	private int numberPermutations;

	public ClusterConnectivityTaskFactory(CyNetwork network, TiCoNECytoscapeClusteringResult clusteringResult,
			IClusterObjectMapping pom, List<ICluster> clusters, int numberPermutations) {
		super();
		this.network = network;
		this.clusteringResult = clusteringResult;
		this.pom = pom;
		this.clusters = clusters;
		this.numberPermutations = numberPermutations;
	}

	@Override
	public TaskIterator createTaskIterator() {
		// Builds a fresh task on each call, so each run gets its own task; the clusters list goes
		// on as the same reference the constructor received.
		return new TaskIterator(new ClusterConnectivityTask(this.network, this.clusteringResult, this.pom,
				this.clusters, this.numberPermutations));
	}
}
