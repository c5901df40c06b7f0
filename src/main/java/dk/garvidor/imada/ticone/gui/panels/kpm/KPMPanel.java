/*
 * Swing panel that runs KPM over the clusters chosen elsewhere in the GUI, lists the returned
 * results in a table and marks them on the current Cytoscape network. The run button reads the two
 * integer fields, builds a Cytoscape table that flags the time series objects of the chosen
 * clusters, and hands task iterators to the task manager. Results are held in resultList, whose
 * order is tied to the table rows: when results exist, row i shows resultList element i. Selecting
 * rows highlights nodes through showResult, while the two bottom buttons pass the selected results
 * to KPM.showResultsOnNetwork.
 */
package dk.garvidor.imada.ticone.gui.panels.kpm;

import dk.garvidor.imada.ticone.network.kpm.Result;
import dk.garvidor.imada.ticone.network.kpm.main.KPM;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.tasks.kpm.KPMBatchTaskFactory;
import dk.garvidor.imada.ticone.tasks.kpm.KPMTaskFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskManager;

public class KPMPanel extends JPanel {

	/**
	 * Holds the exception-node count that is passed to the runs as k; the default is 4.
	 */
	private JTextField kValueTextField;
	private JLabel numberOfConenctedComponentsLabel;

	/**
	 * Results shown in the table; updateKPMResults replaces the whole list, and no code here edits
	 * it in place.
	 */
	private List<Result> resultList;
	private JTable resultTable;
	private JScrollPane tableScrollPane;
	private JTextField numberOfResultsWantedTextField;
	private JCheckBox batchCheckBox;

	public KPMPanel() {
		setLayout(new GridBagLayout());
		// Must be created before initComponents, which reads its size for the label and for the
		// table rows.
		resultList = new ArrayList<Result>();
		initComponents();
	}

	private void initComponents() {

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;

		JLabel kValueLabel = new JLabel("Exception nodes:");
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.add(kValueLabel, constraints);

		this.kValueTextField = new JTextField("4");
		this.kValueTextField.setMaximumSize(new Dimension(60, 28));
		this.kValueTextField.setMinimumSize(new Dimension(60, 28));
		constraints.gridx = 1;
		constraints.gridy = 0;
		this.add(kValueTextField, constraints);

		JLabel numberOfResultsLabel = new JLabel("Number of results:");
		constraints.gridx = 0;
		constraints.gridy = 1;
		this.add(numberOfResultsLabel, constraints);

		this.numberOfResultsWantedTextField = new JTextField("10");
		this.numberOfResultsWantedTextField.setMaximumSize(new Dimension(60, 28));
		this.numberOfResultsWantedTextField.setMinimumSize(new Dimension(60, 28));
		constraints.gridx = 1;
		constraints.gridy = 1;
		this.add(numberOfResultsWantedTextField, constraints);

		// one KPM run for all chosen clusters together, or one run per chosen cluster
		this.batchCheckBox = new JCheckBox("One run per cluster");
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		this.add(batchCheckBox, constraints);

		JButton kpmButton = new JButton("Find maximal connected components");
		kpmButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				kpmAction();
			}
		});
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		this.add(kpmButton, constraints);
		// Reset to one column so that later components do not inherit the two-column span.
		constraints.gridwidth = 1;

		this.numberOfConenctedComponentsLabel = new JLabel("Results: " + this.resultList.size());
		constraints.gridx = 0;
		constraints.gridy = 4;
		this.add(numberOfConenctedComponentsLabel, constraints);

		// JTable(rows, columns) creates a DefaultTableModel, which updateResultTable casts to; the
		// table shows ten blank rows until results arrive.
		this.resultTable = new JTable(10, 3);
		// Fires on every selection change, so each click re-highlights the network.
		this.resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				showResult();
			}
		});

		updateResultTable();

		this.tableScrollPane = new JScrollPane(this.resultTable);
		this.tableScrollPane.setPreferredSize(new Dimension(300, 300));
		JPanel tempPanel = new JPanel();
		tempPanel.setMinimumSize(new Dimension(300, 300));
		tempPanel.add(tableScrollPane);
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.VERTICAL;
		this.add(tempPanel, constraints);
		constraints.gridwidth = 1;

		JButton showUnionButton = new JButton("Show union");
		showUnionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showUnionAction();
			}
		});
		constraints.gridx = 0;
		constraints.gridy = 6;
		this.add(showUnionButton, constraints);

		JButton showCoreButton = new JButton("Show core");
		showCoreButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showCoreAction();
			}
		});
		constraints.gridx = 1;
		constraints.gridy = 6;
		this.add(showCoreButton, constraints);

	}

	/**
	 * Passes false to showResultsOnNetwork, against true in showUnionAction. Does nothing when no
	 * row or only a blank row is selected.
	 */
	private void showCoreAction() {
		CyApplicationManager applicationManager = CyTiCoNEActivator.getAppAdapter().getCyApplicationManager();
		CyNetwork network = applicationManager.getCurrentNetwork();
		CyTable nodeTable = network.getDefaultNodeTable();

		List<Result> resultCore = getSelectedResults();

		if (resultCore.size() > 0) {
			KPM.showResultsOnNetwork(nodeTable, network, resultCore, false);
		}
	}

	private void showUnionAction() {
		CyApplicationManager applicationManager = CyTiCoNEActivator.getAppAdapter().getCyApplicationManager();
		CyNetwork network = applicationManager.getCurrentNetwork();
		CyTable nodeTable = network.getDefaultNodeTable();

		List<Result> resultUnion = getSelectedResults();

		if (resultUnion.size() > 0) {
			KPM.showResultsOnNetwork(nodeTable, network, resultUnion, true);
		}
	}

	/**
	 * Each selected row index is used directly as an index into resultList, so row order must
	 * match list order; the blank rows shown without results are left out.
	 */
	private List<Result> getSelectedResults() {
		List<Result> selectedResults = new ArrayList<>();
		int[] selectedRows = this.resultTable.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			if (selectedRows[i] < this.resultList.size())
				selectedResults.add(this.resultList.get(selectedRows[i]));
		}
		return selectedResults;
	}

	private void showResult() {
		// -1 means no row is selected, and without results the rows are blank. Leave the network
		// untouched then.
		if (this.resultTable.getSelectedRow() < 0 || this.resultList.isEmpty()) {
			return;
		}
		CyApplicationManager applicationManager = CyTiCoNEActivator.getAppAdapter().getCyApplicationManager();
		CyNetwork network = applicationManager.getCurrentNetwork();
		CyNetworkView networkView = applicationManager.getCurrentNetworkView();
		CyTable nodeTable = network.getDefaultNodeTable();

		CyNetworkUtil.selectNodesOnNetwork(nodeTable, networkView, network, null, false);

		// Node names from every selected row are merged into one set, so a node shared by two
		// results is passed only once.
		Set<String> nodesInComponent = new HashSet<String>();
		String[] edge;
		for (int i = 0; i < this.resultTable.getSelectedRowCount(); i++) {

			Result result = this.resultList.get(this.resultTable.getSelectedRows()[i]);
			// Only endpoints of the returned edges are collected: with visited nodes a, b, c and a
			// single edge a-b, the set gets a and b but not c.
			List<String[]> edges = KPM.getKPMGraph().getEdgesConnecting(result.getVisitedNodes().values());

			for (int j = 0; j < edges.size(); j++) {
				edge = edges.get(j);
				nodesInComponent.add(edge[0]);
				nodesInComponent.add(edge[1]);
			}
		}
		CyNetworkUtil.selectNodesOnNetwork(nodeTable, networkView, network, nodesInComponent, true);
	}

	private void kpmAction() {
		CyApplicationManager applicationManager = CyTiCoNEActivator.getAppAdapter().getCyApplicationManager();
		CyNetwork network = applicationManager.getCurrentNetwork();

		// Null means no cluster was chosen; createKPMTable has already shown the message.
		CyTable kpmTable = createKPMTable(GUIUtility.getPatternsToUseOnKPM());
		if (kpmTable == null) {
			return;
		}

		// Both fields must hold plain integers, like the defaults 4 and 10; Integer.parseInt
		// throws NumberFormatException on any other text, such as an empty field.
		int k = Integer.parseInt(this.kValueTextField.getText());
		int numberOfResultsWanted = Integer.parseInt(this.numberOfResultsWantedTextField.getText());

		try {
			TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
			// The processor count is passed to the task factories as it is.
			int processors = Runtime.getRuntime().availableProcessors();
			// each chosen cluster is one selection of the run; per cluster, each run has its own table
			List<List<ICluster>> selectedClusters = new ArrayList<>();
			List<Collection<List<ICluster>>> batchClusters = new ArrayList<>();
			List<CyTable> kpmTables = new ArrayList<>();
			// The three lists are filled in step, so index i of each refers to the same cluster:
			// with clusters A and B, selectedClusters is [[A], [B]] and kpmTables holds one table
			// flagging A and one flagging B.
			for (ICluster cluster : GUIUtility.getPatternsToUseOnKPM()) {
				selectedClusters.add(List.of(cluster));
				batchClusters.add(List.of(List.of(cluster)));
				kpmTables.add(createKPMTable(List.of(cluster)));
			}
			// Batch mode gives each cluster its own table; otherwise all the single-cluster
			// selections share the table built above from every chosen cluster.
			if (this.batchCheckBox.isSelected())
				taskManager.execute(new KPMBatchTaskFactory(network, batchClusters, kpmTables, k, numberOfResultsWanted,
						false, processors, true, GUIUtility.getCurrentlySelectedResultPanel(), "INES").createTaskIterator());
			else
				taskManager.execute(new KPMTaskFactory(network, selectedClusters, kpmTable, k, numberOfResultsWanted, false,
						processors, true, GUIUtility.getCurrentlySelectedResultPanel(), "INES").createTaskIterator());
			// Reads KPM.getResults() straight after the tasks are handed to the task manager and
			// shows whatever it returns.
			updateKPMResults(KPM.getResults());
		} catch (Exception e1) {
			// An exception from building or starting the tasks is only printed to standard error,
			// and the panel keeps its old results.
			System.err.print("KPMPanel.110:\n" + e1.getMessage());
		}

	}

	/**
	 * Stores the given list itself rather than a copy, so later row lookups read that list; the
	 * label and the table are rebuilt from it.
	 */
	public void updateKPMResults(List<Result> resultList) {
		this.resultList = resultList;
		this.numberOfConenctedComponentsLabel.setText("Results: " + resultList.size());
		updateResultTable();
	}

	private void updateResultTable() {
		// With no results the table keeps ten blank rows, matching the size it was created with.
		int rows = 10;
		if (this.resultList != null && this.resultList.size() > 0) {
			rows = this.resultList.size();
		}

		this.resultTable.removeAll();
		this.resultTable.setRowHeight(30);
		DefaultTableModel tableModel = (DefaultTableModel) this.resultTable.getModel();
		tableModel.setColumnCount(3);
		tableModel.setRowCount(rows);

		TableColumnModel columnModel = this.resultTable.getColumnModel();
		columnModel.getColumn(0).setHeaderValue("ID");
		columnModel.getColumn(0).setPreferredWidth(32);
		columnModel.getColumn(0).setMinWidth(32);
		columnModel.getColumn(1).setHeaderValue("Number of nodes");
		columnModel.getColumn(1).setPreferredWidth(72);
		columnModel.getColumn(1).setMinWidth(72);
		columnModel.getColumn(2).setHeaderValue("Exception nodes");
		columnModel.getColumn(2).setPreferredWidth(72);
		columnModel.getColumn(2).setMinWidth(72);

		for (int i = 0; i < rows; i++) {
			// True only when results exist, because rows falls back to 10 for an empty list; row i
			// then gets i as its ID, which is the same position that getSelectedResults and
			// showResult use.
			if (this.resultList.size() == rows) {
				Result result = this.resultList.get(i);
				this.resultTable.setValueAt(i, i, 0);
				this.resultTable.setValueAt(result.getFitness(), i, 1);
				this.resultTable.setValueAt(result.getNumExceptionNodes(), i, 2);
			}
		}

		// Lays the panel out again so the resized table and scroll pane are redrawn.
		revalidate();
	}

	/**
	 * Builds a new table keyed by object name, with a kpm column that is 1 for objects of the
	 * given clusters and 0 for every other object in the current clustering. With clusters A {x,
	 * y} and B {z} and patternList [A], the rows are x=1, y=1, z=0. An empty list shows a dialog
	 * and returns null.
	 */
	private CyTable createKPMTable(List<ICluster> patternList) {
		CyTableFactory tableFactory = CyTiCoNEActivator.getAppAdapter().getCyTableFactory();

		if (patternList.size() <= 0) {
			JOptionPane.showMessageDialog(null, "You must select at least one pattern to run KPM on!");
			return null;
		}

		IClusterObjectMapping patternObjectMapping = GUIUtility.getCurrentlySelectedResultPanel().getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();

		// Collected first so the second pass can flag an object of any chosen cluster, whichever
		// cluster the pass reaches it through.
		Set<ITimeSeriesObject> selected = new HashSet<>();
		CyTable kpmTable = tableFactory.createTable("KPMTable", "name", String.class, true, true);
		kpmTable.createColumn("kpm", Integer.class, true);

		for (ICluster pattern : patternList) {
			List<ITimeSeriesObject> patternsData = patternObjectMapping.getClusterObjects(pattern);

			for (ITimeSeriesObject tsd : patternsData) {
				selected.add(tsd);
			}
		}

		// Walks every cluster of the mapping, not only the chosen ones, so unchosen objects also
		// get a row, with 0.
		for (Iterator<ICluster> patternIterator = patternObjectMapping.clusterSet().iterator(); patternIterator.hasNext();) {
			ICluster pattern = patternIterator.next();
			List<ITimeSeriesObject> patternsData = patternObjectMapping.getClusterObjects(pattern);

			for (int i = 0; i < patternsData.size(); i++) {
				ITimeSeriesObject tsd = patternsData.get(i);

				int kpm = 0;
				if (selected.contains(tsd)) {
					kpm = 1;

				}
				// getRow creates the row when the key is new; an object listed under several
				// clusters reuses one row, and its flag is the same each time because it comes
				// from the set.
				CyRow row = kpmTable.getRow(tsd.getName());
				row.set("name", tsd.getName());
				row.set("kpm", kpm);
			}
		}

		return kpmTable;
	}
}
