/*
 * Merges a chosen group of clusters of a clustering result as a Cytoscape background task and
 * reports progress to the task monitor. The task reaches the clustering through the result panel
 * and asks it to merge the given list. It then rebuilds the result's pattern status mapping and
 * refreshes the graph table, so the panel shows the merged state.
 */
package dk.garvidor.imada.ticone.tasks.merge;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.util.List;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class MergePatternsTask extends AbstractTask {
	private List<ICluster> patternList;
	protected TiCoNEClusteringResultPanel resultPanel;

	public MergePatternsTask(List<ICluster> patternList, TiCoNEClusteringResultPanel resultPanel) {
		this.patternList = patternList;
		this.resultPanel = resultPanel;
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		taskMonitor.setStatusMessage(new StringBuilder("Merging ").append(patternList.size()).append(" clusters.").toString());
		taskMonitor.setProgress(0.1);
		ITimeSeriesClusteringWithOverrepresentedPatterns ticone = resultPanel.getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns();
		// The status mapping and table refresh below run only after this merge returns; if it
		// throws, the task ends without them.
		ticone.mergeClusters(this.patternList);
		taskMonitor.setProgress(1.0);
		resultPanel.getClusteringResult().setupPatternStatusMapping();
		GUIUtility.updateGraphTable(resultPanel);
	}
}
