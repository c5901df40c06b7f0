package dk.garvidor.imada.ticone.tasks.clustering;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

/**
 * Computes the next iteration of a clustering: the first finds the initial clustering and opens
 * it in a new tab of the clusterings, each following one refines it; both calculate the p-values of
 * the clusters.
 */
public class ClusterObjectsTask extends AbstractTask {

	protected TiCoNECytoscapeClusteringResult utils;

	public ClusterObjectsTask(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		boolean firstIteration = this.utils.isFirstIteration();
		taskMonitor.setTitle(firstIteration ? "Clustering objects" : "Computing next iteration");
		taskMonitor.setProgress(0.1);
		IClusterObjectMapping clustering = this.utils.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.doIteration();
		if (clustering == null) {
			taskMonitor.showMessage(TaskMonitor.Level.ERROR, "The clustering could not be computed.");
			return;
		}
		this.utils.setFirstIteration(false);
		this.utils.setupPatternStatusMapping();
		taskMonitor.setStatusMessage(String.format("%d clusters of %d objects", clustering.clusterSet().size(),
				clustering.objectSet().size()));
		TiCoNEClusteringResultPanel resultPanel = firstIteration ? new TiCoNEClusteringResultPanel(this.utils)
				: GUIUtility.getClusteringResultPanel(this.utils);
		GUIUtility.updateGraphPanel(resultPanel);
		taskMonitor.setProgress(1.0);
	}
}
