/*
 * Runs one KPM network enrichment on a single table against a Cytoscape network, then builds a
 * result form panel from the results and the selected clusters. Unmapped nodes come from the
 * clustering result, computed from the network first when not yet available, and are passed to KPM
 * with k, result count, processor count and model.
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

public class KPMTask extends AbstractTask {

	private CyNetwork network;
	private CyTable kpmTable;
	private int kValue;
	private int resultsWanted;
	private boolean unmappedNodesOnPositiveList;
	private int numberOfProcessors;
	private boolean benFree;
	private IKPMResultPanel resultPanel;
	/**
	 * Passed whole to the result panel; with a single table there is one selection rather than one
	 * per table.
	 */
	private Collection<List<ICluster>> selectedClusters;
	private String kpmModel;

	public KPMTask(CyNetwork network, Collection<List<ICluster>> selectedClusters, CyTable kpmTable, int kValue,
			int resultsWanted, boolean unmappedNodesOnPositiveList, int numberOfProcessors, boolean benFree,
			IKPMResultPanel resultPanel, String kpmModel) {
		this.network = network;
		this.kpmTable = kpmTable;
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
		tm.setTitle("Network enrichment");
		tm.setStatusMessage("Finding enriched areas in network.");

		Set<String> unmappedNodes = this.resultPanel.getClusteringResult().getUnmappedNodes();
		// Null means the mapping was never computed; the network wrapper is built only in that
		// case, and an empty set is used if computation still yields none.
		if (unmappedNodes == null) {
			TiCoNECytoscapeNetwork net = new TiCoNECytoscapeNetwork(this.network);
			this.resultPanel.getClusteringResult().calculateNumberOfMappedObjects(net);
			unmappedNodes = this.resultPanel.getClusteringResult().getUnmappedNodes();
			if (unmappedNodes == null)
				unmappedNodes = new HashSet<String>();
		}

		KPM.run(this.network, this.kpmTable, this.kValue, this.resultsWanted, this.unmappedNodesOnPositiveList,
				unmappedNodes, this.numberOfProcessors, this.benFree, this.kpmModel);
		// Reads KPM's static results immediately after the run, so the panel shows this run's
		// output.
		new KPMResultFormPanel(this.resultPanel, this.network, this.selectedClusters, KPM.getResults(), this.kpmModel);
	}

}
