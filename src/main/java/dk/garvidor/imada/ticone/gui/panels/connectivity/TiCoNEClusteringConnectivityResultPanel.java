/*
 * Builds a read-only, sortable table for one connectivity analysis, under a label naming the
 * clustering and its iteration, then adds itself as a tab of the connectivity results panel. There
 * is one row for each cluster pair keyed in the directed edge counts, sorted by source and then
 * target cluster number. Each row reads edge counts, expected counts, enrichment and p-values,
 * both directed and undirected, from maps keyed by the same pair. The numeric columns are shaded
 * by BackgroundColorCellRenderer.
 */
package dk.garvidor.imada.ticone.gui.panels.connectivity;

import dk.garvidor.imada.ticone.clustering.AbstractNamedTiCoNEResult;
import dk.garvidor.imada.ticone.clustering.ClusteringWithIterationLabel;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.gui.TiCoNEConnectivityResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The tab of one connectivity analysis in the Connectivity panel: for each pair of the analysed
 * clusters the number of edges from the first to the second and between them in either direction,
 * each with its expected number, log-odds and p-value. A new panel adds itself as tab.
 */
public class TiCoNEClusteringConnectivityResultPanel extends TiCoNEResultPanel {

	private static final long serialVersionUID = -5811939740478069547L;

	/**
	 * The column order is fixed: getColumnClass and the renderer loop rely on indices 0 and 1
	 * being names, 2 and 6 being edge counts and the rest being doubles.
	 */
	private static final String[] COLUMNS = { "Source", "Target", "Edges", "Expected", "Log-odds", "p",
			"Edges (undirected)", "Expected (undirected)", "Log-odds (undirected)", "p (undirected)" };

	public TiCoNEClusteringConnectivityResultPanel(TiCoNECytoscapeClusteringResult clusteringResult,
			ConnectivityResultWrapper connectivityResult) {
		super();
		// Set first; the field itself is declared further down and is read only by saveState.
		this.connectivityResult = connectivityResult;
		this.setLayout(new BorderLayout());
		this.add(new ClusteringWithIterationLabel(new AbstractNamedTiCoNEResult[] { clusteringResult },
				new int[] { connectivityResult.getClusteringIteration() }), BorderLayout.NORTH);

		DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public Class<?> getColumnClass(int column) {
				// The declared classes let the row sorter compare numbers as numbers, so column 2
				// sorts 9 before 10 rather than as text.
				return column < 2 ? String.class : column == 2 || column == 6 ? Integer.class : Double.class;
			}
		};
		ConnectivityResult directed = connectivityResult.getDirectedConnectivityResult();
		ConnectivityResult undirected = connectivityResult.getUndirectedConnectivityResult();
		// Only pairs in the directed edge counts get a row. A pair missing from any other map
		// shows as an empty, white cell, because get returns null.
		List<Pair<ICluster, ICluster>> pairs = new ArrayList<>(directed.getEdgeCount().keySet());
		// Ordered by source cluster number, then target number, e.g. (1,2), (1,3), (2,1).
		pairs.sort((p1, p2) -> p1.getLeft().getClusterNumber() != p2.getLeft().getClusterNumber()
				? Integer.compare(p1.getLeft().getClusterNumber(), p2.getLeft().getClusterNumber())
				: Integer.compare(p1.getRight().getClusterNumber(), p2.getRight().getClusterNumber()));
		Map<Pair<ICluster, ICluster>, Double> pvals = connectivityResult.getConnectivityPValueResult()
				.getDirectedEdgeCountPvalues();
		Map<Pair<ICluster, ICluster>, Double> undirectedPvals = connectivityResult.getConnectivityPValueResult()
				.getUndirectedEdgeCountPvalues();
		for (Pair<ICluster, ICluster> pair : pairs)
			model.addRow(new Object[] { pair.getLeft().getName(), pair.getRight().getName(),
					directed.getEdgeCount().get(pair), directed.getExpectedEdgeCount().get(pair),
					directed.getEdgeCountEnrichment().get(pair), pvals.get(pair), undirected.getEdgeCount().get(pair),
					undirected.getExpectedEdgeCount().get(pair), undirected.getEdgeCountEnrichment().get(pair),
					undirectedPvals.get(pair) });
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		// Every column from "Edges" onward gets its own renderer instance; the two name columns
		// keep the default renderer.
		for (int column = 2; column < COLUMNS.length; column++)
			table.getColumnModel().getColumn(column).setCellRenderer(new BackgroundColorCellRenderer());
		this.add(new JScrollPane(table), BorderLayout.CENTER);

		TiCoNEConnectivityResultsPanel resultsPanel = GUIUtility.getTiconeConnectivityResultsPanel();
		// The tab title carries the analysis number, e.g. "Connectivity 3".
		resultsPanel.addTab(String.format("Connectivity %d", connectivityResult.getConnectivityNumber()), this);
		resultsPanel.setSelectedComponent(this);
	}

	/**
	 * Nothing to do: the networks of the analysis stay in the host.
	 */
	@Override
	public void onRemove() {
	}

	private ConnectivityResultWrapper connectivityResult;

	@Override
	public void saveState(int tabIndex, dk.garvidor.imada.ticone.util.ProgramState state) {
		state.addConnectivityResult(tabIndex, this.connectivityResult);
	}
}
