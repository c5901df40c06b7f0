/*
 * Creates one single-table enrichment task from the network, cluster selection, table and run
 * settings at construction, and returns that same instance in a fresh iterator on each
 * createTaskIterator call.
 */
package dk.garvidor.imada.ticone.tasks.kpm;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.IKPMResultPanel;

import java.util.Collection;
import java.util.List;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTable;
import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

public class KPMTaskFactory extends AbstractTaskFactory {

	/**
	 * Built eagerly in the constructor, with all parameters going straight through to the task.
	 */
	private KPMTask kpmTask;

	public KPMTaskFactory(CyNetwork network, Collection<List<ICluster>> selectedClusters, CyTable kpmTable, int kValue,
			int resultsWanted, boolean unmappedNodesOnPositiveList, int numberOfProcessors, boolean benFree,
			IKPMResultPanel resultPanel, String kpmModel) {
		this.kpmTask = new KPMTask(network, selectedClusters, kpmTable, kValue, resultsWanted,
				unmappedNodesOnPositiveList, numberOfProcessors, benFree, resultPanel, kpmModel);
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator taskIterator = new TaskIterator();
		taskIterator.append(this.kpmTask);
		return taskIterator;
	}

}
