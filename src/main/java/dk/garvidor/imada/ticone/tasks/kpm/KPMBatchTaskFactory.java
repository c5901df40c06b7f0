/*
 * Builds one batch enrichment task from the network, per-table cluster selections, KPM tables and
 * run settings, and returns that same task in a new iterator on each createTaskIterator call.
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

public class KPMBatchTaskFactory extends AbstractTaskFactory {

	/**
	 * Constructed once with every argument passed through unchanged, so all iterators from this
	 * factory run the same tables and settings.
	 */
	private KPMBatchTask kpmTask;

	public KPMBatchTaskFactory(CyNetwork network, List<Collection<List<ICluster>>> selectedClusters,
			List<CyTable> kpmTables, int kValue, int resultsWanted, boolean unmappedNodesOnPositiveList,
			int numberOfProcessors, boolean benFree, IKPMResultPanel resultPanel, String kpmModel) {
		this.kpmTask = new KPMBatchTask(network, selectedClusters, kpmTables, kValue, resultsWanted,
				unmappedNodesOnPositiveList, numberOfProcessors, benFree, resultPanel, kpmModel);
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator taskIterator = new TaskIterator();
		taskIterator.append(this.kpmTask);
		return taskIterator;
	}

}
