/*
 * Wraps one delete task, built when the factory is constructed, in a Cytoscape task factory; each
 * createTaskIterator call returns a new iterator that holds that same task instance.
 */
package dk.garvidor.imada.ticone.tasks.delete;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;

import java.util.List;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

public class DeleteObjectsFromClusteringTaskFactory extends AbstractTaskFactory {

	/**
	 * Created eagerly, so the objects and panel are fixed at factory construction.
	 */
	private DeleteObjectsFromClusteringTask deleteObjectsFromClusteringTask;

	public DeleteObjectsFromClusteringTaskFactory(List<ITimeSeriesObject> objectsToDelete,
			TiCoNEClusteringResultPanel resultPanel) {
		this.deleteObjectsFromClusteringTask = new DeleteObjectsFromClusteringTask(objectsToDelete, resultPanel);
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator taskIterator = new TaskIterator();
		taskIterator.append(this.deleteObjectsFromClusteringTask);
		return taskIterator;
	}

}
