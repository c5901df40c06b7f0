package dk.garvidor.imada.ticone.gui.panels.kpm;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.IKPMResultPanel;
import dk.garvidor.imada.ticone.network.kpm.Result;
import dk.garvidor.imada.ticone.network.kpm.main.KPM;
import dk.garvidor.imada.ticone.util.KPMResultWrapper;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

/**
 * One KPM run in the KPM tab of a result panel: the connected subnetworks found, one row each, and
 * buttons that select on the network the nodes of the chosen rows, their core or their union. A
 * new form adds itself as tab.
 */
public class KPMResultFormPanel extends JPanel {

	private static final long serialVersionUID = 2460392957937254118L;

	private final CyNetwork network;
	private final KPMResultWrapper kpmResult;
	private final JTable resultTable;

	public KPMResultFormPanel(IKPMResultPanel resultPanel, CyNetwork network, Collection<List<ICluster>> clusters,
			List<Result> results, String kpmModel) {
		super(new BorderLayout());
		this.network = network;
		this.kpmResult = new KPMResultWrapper(network.getRow(network).get(CyNetwork.NAME, String.class), clusters,
				results, kpmModel);
		// a cluster list (e.g. a pair of a comparison) is joined by "&"
		String clusterNames = clusters.stream()
				.map(list -> list.stream().map(ICluster::getName).collect(Collectors.joining(" & ")))
				.collect(Collectors.joining(", "));
		this.add(new JLabel(String.format("<html>Clusters: %s<br>Network: %s, model: %s, subnetworks: %d</html>",
				clusterNames, this.kpmResult.getNetworkName(), kpmModel, results.size())), BorderLayout.NORTH);

		DefaultTableModel model = new DefaultTableModel(
				new Object[] { "ID", "Number of nodes", "Exception nodes", "Nodes" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (int i = 0; i < results.size(); i++)
			model.addRow(new Object[] { i, results.get(i).getFitness(), results.get(i).getNumExceptionNodes(),
					String.join(", ", results.get(i).getVisitedNodes().keySet()) });
		this.resultTable = new JTable(model);
		this.add(new JScrollPane(this.resultTable), BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		JButton showCoreButton = new JButton("Show core");
		showCoreButton.addActionListener(e -> showResults(false));
		JButton showUnionButton = new JButton("Show union");
		showUnionButton.addActionListener(e -> showResults(true));
		buttons.add(showCoreButton);
		buttons.add(showUnionButton);
		this.add(buttons, BorderLayout.SOUTH);

		KPMResultsTabPanel tabs = resultPanel.getKpmResultsTabPanel();
		JTabbedPane resultTabs = resultPanel.getjTabbedPane();
		if (resultTabs.indexOfComponent(tabs) < 0)
			resultTabs.addTab("Network enrichment", tabs);
		tabs.addTab("KPM: " + clusterNames, this);
		tabs.setSelectedComponent(this);
		resultTabs.setSelectedComponent(tabs);
	}

	public KPMResultWrapper getKpmResult() {
		return this.kpmResult;
	}

	/**
	 * Selects on the network the nodes of the subnetworks chosen in the table (all of their nodes or
	 * the ones they share) and deselects all others; nothing happens if none is chosen.
	 */
	private void showResults(boolean union) {
		List<Result> selected = new ArrayList<>();
		for (int row : this.resultTable.getSelectedRows())
			selected.add(this.kpmResult.getResults().get(row));
		if (selected.isEmpty())
			return;
		KPM.showResultsOnNetwork(this.network.getDefaultNodeTable(), this.network, selected, union);
		for (CyNetworkView view : CyTiCoNEActivator.getAppAdapter().getCyNetworkViewManager()
				.getNetworkViews(this.network))
			view.updateView();
	}
}
