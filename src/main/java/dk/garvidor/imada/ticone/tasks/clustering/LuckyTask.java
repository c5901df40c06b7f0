/*
 * Repeats iterations of the clustering held by the shared result until one of four things happens:
 * convergence, the iteration limit, cancellation or a failed iteration. It then rebuilds the
 * status mapping and redraws the clustering's tab.
 */
package dk.garvidor.imada.ticone.tasks.clustering;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.util.GUIUtility;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

/**
 * "Until Convergence": computes iterations until one leaves the clustering as it was (the same
 * objects in the same clusters with the same similarities), at most {@link #MAX_ITERATIONS}.
 */
public class LuckyTask extends AbstractTask {

	public static final int MAX_ITERATIONS = 100;

	protected TiCoNECytoscapeClusteringResult utils;

	public LuckyTask(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
	}

	@Override
	public void run(TaskMonitor taskMonitor) throws Exception {
		taskMonitor.setTitle("Iterating until convergence");
		ITimeSeriesClusteringWithOverrepresentedPatterns clustering = this.utils
				.getTimeSeriesClusteringWithOverrepresentedPatterns();
		int iterations = 0;
		boolean converged = false;
		// The host sets cancelled, and it is checked only between iterations, so a running
		// iteration always finishes.
		while (!converged && iterations < MAX_ITERATIONS && !this.cancelled) {
			// Read before doIteration so that the comparison below sees the state the iteration
			// started from.
			IClusterObjectMapping before = clustering.getClusterObjectMapping();
			IClusterObjectMapping after = clustering.doIteration();
			// A failed iteration ends the loop without being counted, and the run is then reported
			// as not converged.
			if (after == null)
				break;
			iterations++;
			converged = after.equals(before);
			// Progress is measured against the limit: 25 iterations give 0.25, so a run that
			// converges early ends below 1.
			taskMonitor.setProgress((double) iterations / MAX_ITERATIONS);
		}
		this.utils.setupPatternStatusMapping();
		// If no tab shows this clustering, the lookup gives null and updateGraphPanel returns
		// without doing anything.
		GUIUtility.updateGraphPanel(GUIUtility.getClusteringResultPanel(this.utils));
		taskMonitor.setStatusMessage(converged ? "Converged after " + iterations + " iterations"
				: "Not converged after " + iterations + " iterations");
	}
}
