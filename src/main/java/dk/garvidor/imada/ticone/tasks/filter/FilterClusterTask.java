/*
 * Applies a numeric cluster filter to a clustering result as a Cytoscape task. It first checks
 * that the chosen feature is in the result's feature store; if not, it shows an error dialog and
 * returns without touching the filter. Otherwise it activates the result's filter, sets feature,
 * operator and threshold, attaches p-value results when needed, then notifies the filter's
 * listeners.
 */
package dk.garvidor.imada.ticone.tasks.filter;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeaturePvalue;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.gui.panels.MyDialogPanel;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class FilterClusterTask extends AbstractTask {

	protected TiCoNECytoscapeClusteringResult utils;
	protected INumberFeature<? extends Number, ICluster> feature;
	protected IClusterFilter.FILTER_OPERATOR operator;
	protected double filterInput;
	
	public FilterClusterTask(TiCoNECytoscapeClusteringResult utils,
			INumberFeature<? extends Number, ICluster> feature, IClusterFilter.FILTER_OPERATOR operator,
			double filterInput) {
		this.utils = utils;
		this.feature = feature;
		this.operator = operator;
		this.filterInput = filterInput;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run(TaskMonitor tm) throws Exception {
		tm.setTitle("Applying Filter");
		tm.setStatusMessage("Evaluating filter condition for each cluster ...");
		
		// apply filter
		IClusterFilter clusterFilter = this.utils.getClusterFilter();
		// The p-value feature gets its own message because it needs a separate calculation before
		// it can be in the store.
		if (!this.utils.getClusterFeatureStore().featureSet().contains(this.feature)) {
			if (this.feature instanceof ClusterFeaturePvalue) {
				MyDialogPanel.showMessageDialog("Error applying filter",
						"Cluster p-values have not yet been calculated. Please do so first and then reapply the filter afterwards",
						this.utils);
			} else {
				MyDialogPanel.showMessageDialog("Error applying filter",
						"Your filter settings could not be applied. Please try again", this.utils);
			}
			return;
		}
		clusterFilter.setActive(true);
		clusterFilter.setFeature(this.feature);
		clusterFilter.setFilterOperator(this.operator);
		clusterFilter.setFilterInput(this.filterInput);
		// The p-value feature reads from the result's p-value calculation, so the current result
		// is attached before listeners react.
		if (this.feature instanceof ClusterFeaturePvalue) {
			((ClusterFeaturePvalue) this.feature)
					.setPvalueResult(this.utils.getPvalueCalculationResult());
		}
		// Fired only after every setting is in place, so listeners see the complete filter
		// configuration.
		clusterFilter.fireFilterChanged();
		tm.setStatusMessage("Done!");
	}

}
