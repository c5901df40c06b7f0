/*
 * Wraps one MergePatternsTask in a task iterator for Cytoscape's task manager. The cluster list
 * and result panel given to the constructor pass unchanged to each task, so every call of
 * createTaskIterator yields a fresh task over the same list.
 */
package dk.garvidor.imada.ticone.tasks.merge;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;

import java.util.List;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

public class MergePatternsTaskFactory extends AbstractTaskFactory {
	private List<ICluster> patternList;
	protected TiCoNEClusteringResultPanel resultPanel;

	public MergePatternsTaskFactory(List<ICluster> patternList, TiCoNEClusteringResultPanel resultPanel) {
		this.resultPanel = resultPanel;
		this.patternList = patternList;
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator t = new TaskIterator();
		t.append(new MergePatternsTask(this.patternList, resultPanel));
		return t;
	}
}
