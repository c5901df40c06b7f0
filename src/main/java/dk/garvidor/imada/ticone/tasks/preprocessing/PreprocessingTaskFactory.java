/*
 * Each call creates a task iterator holding one new PreprocessingTask for the given clustering
 * result. Every run therefore starts with an empty preprocessing summary but shares the result
 * object with earlier runs.
 */
package dk.garvidor.imada.ticone.tasks.preprocessing;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

public class PreprocessingTaskFactory extends AbstractTaskFactory {

	protected TiCoNECytoscapeClusteringResult utils;

	public PreprocessingTaskFactory(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
	}

	public TaskIterator createTaskIterator() {
		PreprocessingTask preprocessingTask = new PreprocessingTask(this.utils);
		TaskIterator t = new TaskIterator();
		t.append(preprocessingTask);
		return t;
	}
}
