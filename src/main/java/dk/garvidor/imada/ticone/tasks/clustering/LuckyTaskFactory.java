/*
 * Hands the host a new LuckyTask over the stored clustering result on each request, so a run can
 * be started again after it converged or was cancelled.
 */
package dk.garvidor.imada.ticone.tasks.clustering;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * Iterates a clustering until it converges.
 */
public class LuckyTaskFactory extends AbstractTaskFactory {

	protected TiCoNECytoscapeClusteringResult utils;

	public LuckyTaskFactory(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
	}

	@Override
	public TaskIterator createTaskIterator() {
		return new TaskIterator(new LuckyTask(this.utils));
	}
}
