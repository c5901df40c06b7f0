/*
 * Removes a given list of time-series objects from the clusters of the clustering shown in a
 * result panel, as a Cytoscape task. The task reads the clustering from the panel and passes all
 * of its clusters, with the objects, to the clustering's delete method. It then rebuilds the
 * pattern status mapping and refreshes the graph panel so that the view follows the changed data.
 */
package dk.garvidor.imada.ticone.tasks.delete;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.util.ArrayList;
import java.util.List;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class DeleteObjectsFromClusteringTask extends AbstractTask {

	private List<ITimeSeriesObject> objectsToDelete;
	protected TiCoNEClusteringResultPanel resultPanel;

	public DeleteObjectsFromClusteringTask(List<ITimeSeriesObject> objectsToDelete,
			TiCoNEClusteringResultPanel resultPanel) {
		this.objectsToDelete = objectsToDelete;
		this.resultPanel = resultPanel;
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		// The mapping and the clustering both come from the same panel result, and the mapping is
		// read before anything is deleted.
		IClusterObjectMapping patternObjectMapping = this.resultPanel.getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();
		ITimeSeriesClusteringWithOverrepresentedPatterns timeSeriesClusteringWithOverrepresentedPatterns = this.resultPanel
				.getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns();

		taskMonitor.setTitle("Deleting objects");
		taskMonitor.setStatusMessage("Deleting objects from Patterns");
		// The list holds every cluster of the mapping, so deletion is asked for across all
		// clusters, not only those known to contain the objects.
		List<ICluster> patternList = new ArrayList<ICluster>();
		for (ICluster pattern : patternObjectMapping.clusterSet()) {
			patternList.add(pattern);
		}
		timeSeriesClusteringWithOverrepresentedPatterns.deleteObjectsFromPatterns(patternList, this.objectsToDelete);
		// Runs only after the deletion, so the status mapping is built from the reduced
		// clustering; the graph panel is refreshed last to show it.
		this.resultPanel.getClusteringResult().setupPatternStatusMapping();
		GUIUtility.updateGraphPanel(this.resultPanel);
	}

}
