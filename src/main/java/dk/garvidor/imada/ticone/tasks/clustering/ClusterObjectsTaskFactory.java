/*
 * On each request, builds a one-task iterator that runs a ClusterObjectsTask on the stored
 * clustering result; every task it makes shares that same result object.
 */
package dk.garvidor.imada.ticone.tasks.clustering;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * Computes the next iteration of a clustering.
 */
public class ClusterObjectsTaskFactory extends AbstractTaskFactory {

	protected TiCoNECytoscapeClusteringResult utils;

	public ClusterObjectsTaskFactory(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
	}

	@Override
	public TaskIterator createTaskIterator() {
		return new TaskIterator(new ClusterObjectsTask(this.utils));
	}
}
