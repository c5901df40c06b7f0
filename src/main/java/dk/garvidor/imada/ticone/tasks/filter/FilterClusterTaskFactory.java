/*
 * Creates one filter task from the clustering result, feature, operator and threshold when the
 * factory is built, and returns that same task instance in a fresh iterator on each
 * createTaskIterator call.
 */
package dk.garvidor.imada.ticone.tasks.filter;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.feature.INumberFeature;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

public class FilterClusterTaskFactory extends AbstractTaskFactory {
	
	/**
	 * Built once in the constructor; the same instance is appended to every iterator.
	 */
	FilterClusterTask task;
	protected TiCoNECytoscapeClusteringResult utils;

	public FilterClusterTaskFactory(TiCoNECytoscapeClusteringResult utils,
			INumberFeature<? extends Number, ICluster> feature, IClusterFilter.FILTER_OPERATOR operator,
			double filterInput) {
		this.utils = utils;
		task = new FilterClusterTask(utils, feature, operator, filterInput);
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator taskIterator = new TaskIterator();
		taskIterator.append(task);
		return taskIterator;
	}

}
