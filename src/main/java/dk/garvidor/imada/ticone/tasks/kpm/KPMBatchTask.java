/*
 * Runs the KPM network enrichment once per input table against one Cytoscape network, as a single
 * cancellable task. Before the loop it makes sure the clustering result has a set of unmapped
 * nodes, computing it from the network if needed. After each table's run, a result form panel is
 * built from KPM's results and the cluster selection at the same index.
 */
package dk.garvidor.imada.ticone.tasks.kpm;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.IKPMResultPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultFormPanel;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.network.kpm.main.KPM;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTable;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class KPMBatchTask extends AbstractTask {

	private CyNetwork network;
	private List<CyTable> kpmTables;
	private int kValue;
	private int resultsWanted;
	private boolean unmappedNodesOnPositiveList;
	private int numberOfProcessors;
	private boolean benFree;
	protected IKPMResultPanel resultPanel;
	/**
	 * Indexed in step with kpmTables: entry i belongs to table i, so it needs at least as many
	 * entries as there are tables.
	 */
	private List<Collection<List<ICluster>>> selectedClusters;
	private String kpmModel;

	public KPMBatchTask(CyNetwork network, List<Collection<List<ICluster>>> selectedClusters, List<CyTable> kpmTables,
			int kValue, int resultsWanted, boolean unmappedNodesOnPositiveList, int numberOfProcessors, boolean benFree,
			IKPMResultPanel resultPanel, String kpmModel) {
		this.network = network;
		this.kpmTables = kpmTables;
		this.kValue = kValue;
		this.resultsWanted = resultsWanted;
		this.unmappedNodesOnPositiveList = unmappedNodesOnPositiveList;
		this.numberOfProcessors = numberOfProcessors;
		this.benFree = benFree;
		this.resultPanel = resultPanel;
		this.selectedClusters = selectedClusters;
		this.kpmModel = kpmModel;
	}

	@Override
	public void run(TaskMonitor tm) throws Exception {
		tm.setTitle("Batch Network Enrichment");
		tm.setStatusMessage("Finding enriched areas in network for each cluster separately.");

		Set<String> unmappedNodes = this.resultPanel.getClusteringResult().getUnmappedNodes();
		TiCoNECytoscapeNetwork net = new TiCoNECytoscapeNetwork(this.network);
		// Null means the mapping has not been computed; calculateNumberOfMappedObjects fills it,
		// and an empty set is used if it is still null.
		if (unmappedNodes == null) {
			this.resultPanel.getClusteringResult().calculateNumberOfMappedObjects(net);
			unmappedNodes = this.resultPanel.getClusteringResult().getUnmappedNodes();
			if (unmappedNodes == null)
				unmappedNodes = new HashSet<String>();
		}

		int i = 0;
		for (CyTable kpmTable : this.kpmTables) {
			KPM.run(this.network, kpmTable, this.kValue, this.resultsWanted, this.unmappedNodesOnPositiveList,
					unmappedNodes, this.numberOfProcessors, this.benFree, this.kpmModel);
			// KPM.getResults is static and read right after this table's run, before the next run,
			// so each panel gets its own table's results.
			new KPMResultFormPanel(this.resultPanel, this.network, this.selectedClusters.get(i), KPM.getResults(),
					this.kpmModel);
			i++;
			// With four tables progress goes 0.25, 0.5, 0.75, 1.0; the double cast avoids integer
			// division yielding 0.
			tm.setProgress((double) i / this.kpmTables.size());

			// Checked only between tables, so a running KPM call finishes first.
			if (this.cancelled)
				return;
		}

	}

}
