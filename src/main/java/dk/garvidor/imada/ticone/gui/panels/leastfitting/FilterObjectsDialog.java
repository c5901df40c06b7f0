/*
 * Builds a dialog whose table and matching object list are refilled by updateList from the current
 * cluster-object mapping, once on construction and again whenever the percentage changes.
 * deleteObjects and suggestClusters both work from that listed state. Deletion maps selected table
 * rows back to objects through the list. Suggestion passes the same percentage and a cluster count
 * to a suggestion strategy, queues the result on the clustering result and registers the new
 * clusters. The suggestion controls are only built when no single cluster was given.
 */
package dk.garvidor.imada.ticone.gui.panels.leastfitting;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.clustering.suggestclusters.SuggestClusterException;
import dk.garvidor.imada.ticone.clustering.suggestclusters.SuggestClustersBasedOnLeastFittingObjects;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.tasks.delete.DeleteObjectsFromClusteringTaskFactory;
import dk.garvidor.imada.ticone.util.ActionContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the objects that fit their clusters least, i.e. the given percentage of the objects (of all
 * clusters or of one) with the lowest similarity to their cluster's prototype. The selected ones
 * (all listed, if none is selected) can be deleted; of all clusters' least fitting objects new
 * clusters can be suggested.
 */
public class FilterObjectsDialog extends JDialog {

	private static final long serialVersionUID = -1412341969034533532L;

	/**
	 * Source of the clustering that every refresh, deletion and suggestion reads afresh, so the
	 * dialog follows changes made to the result after it opened.
	 */
	protected final TiCoNEClusteringResultPanel resultPanel;
	/**
	 * Compared with equals against each cluster of the mapping in updateList; it also decides
	 * whether the suggestion controls are built.
	 */
	protected final ICluster cluster;
	/**
	 * Percentage of objects to list, 1 to 100 in steps of 1, starting at 10; suggestClusters
	 * passes the same value on to the suggestion strategy.
	 */
	protected final JSpinner percentSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));
	/**
	 * Number of new clusters to ask for, 1 to 100, starting at 2; only placed in the dialog when
	 * all clusters are listed.
	 */
	protected final JSpinner clustersSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
	/**
	 * Three columns filled only by updateList, so model row i belongs to element i of
	 * leastFittingObjects.
	 */
	protected final DefaultTableModel tableModel = new DefaultTableModel(
			new Object[] { "Object", "Cluster", "Similarity" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			// No cell can be edited, so rows can be selected but not changed.
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Reporting Double for the similarity column lets JTable render it with its number
			// renderer; the other columns show names and clusters through toString.
			return column == 2 ? Double.class : Object.class;
		}
	};
	protected final JTable table = new JTable(this.tableModel);
	/**
	 * The objects behind the table rows, in the same order; deleteObjects turns selected row
	 * indices into objects through this list.
	 */
	protected final List<ITimeSeriesObject> leastFittingObjects = new ArrayList<>();

	/**
	 * @param cluster the cluster whose objects are listed; null for the objects of all clusters
	 */
	public FilterObjectsDialog(TiCoNEClusteringResultPanel resultPanel, ICluster cluster) {
		super();
		this.resultPanel = resultPanel;
		this.cluster = cluster;
		this.setTitle(cluster == null ? "Least fitting objects" : "Least fitting objects of " + cluster);
		this.setLayout(new BorderLayout());

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Least fitting objects (%):"));
		top.add(this.percentSpinner);
		// Every change of the percentage rebuilds the list from the clustering.
		this.percentSpinner.addChangeListener(e -> this.updateList());
		this.add(top, BorderLayout.NORTH);

		this.add(new JScrollPane(this.table), BorderLayout.CENTER);

		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton deleteButton = new JButton("Delete objects");
		deleteButton.setToolTipText("Delete the selected objects, or all listed ones if none is selected");
		deleteButton.addActionListener(e -> this.deleteObjects());
		bottom.add(deleteButton);
		if (cluster == null) {
			bottom.add(new JLabel("New clusters:"));
			bottom.add(this.clustersSpinner);
			JButton suggestButton = new JButton("Suggest clusters");
			suggestButton.setToolTipText("Suggest new clusters of the listed objects, applied with 'Apply changes'");
			suggestButton.addActionListener(e -> this.suggestClusters());
			bottom.add(suggestButton);
		}
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> this.dispose());
		bottom.add(closeButton);
		this.add(bottom, BorderLayout.SOUTH);
		// Fills the table once all components are in place, so the dialog opens with the default
		// 10% listed.
		this.updateList();
	}

	protected int getPercent() {
		return (Integer) this.percentSpinner.getValue();
	}

	/**
	 * Lists the least fitting objects, the least fitting first.
	 */
	public void updateList() {
		// The mapping is fetched anew on each call, so the list reflects deletions and other
		// changes to the clustering since the last refresh.
		IClusterObjectMapping clustering = this.resultPanel.getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();
		List<Object[]> rows = new ArrayList<>();
		// Collects each object of the chosen cluster, or of every cluster, with its similarity
		// coefficient, looked up by the object's name in its cluster's coefficients.
		for (ICluster c : clustering.clusterSet())
			if (this.cluster == null || this.cluster.equals(c))
				for (ITimeSeriesObject object : clustering.getClusterObjects(c))
					rows.add(new Object[] { object, c, clustering.getCoefficients(c).get(object.getName()) });
		// Ascending order puts the lowest similarities, i.e. the worst fitting objects, first.
		rows.sort((r1, r2) -> Double.compare((Double) r1[2], (Double) r2[2]));
		// Table and object list are emptied together so their indices stay aligned.
		this.tableModel.setRowCount(0);
		this.leastFittingObjects.clear();
		// The number kept is rounded down by integer division: 47 objects at 10% give 470 / 100 =
		// 4 rows, and with fewer than 100 objects a 1% setting lists none.
		for (Object[] row : rows.subList(0, rows.size() * this.getPercent() / 100)) {
			this.leastFittingObjects.add((ITimeSeriesObject) row[0]);
			// The table shows the object's name while the list keeps the object itself.
			this.tableModel.addRow(new Object[] { ((ITimeSeriesObject) row[0]).getName(), row[1], row[2] });
		}
	}

	public void deleteObjects() {
		List<ITimeSeriesObject> objects = new ArrayList<>();
		// View indices are converted to model indices before indexing the object list; this
		// matters only if the table's rows are sorted or filtered.
		for (int row : this.table.getSelectedRows())
			objects.add(this.leastFittingObjects.get(this.table.convertRowIndexToModel(row)));
		if (objects.isEmpty())
			objects.addAll(this.leastFittingObjects);
		// With nothing listed, e.g. a percentage too small for the number of objects, no task is
		// started.
		if (objects.isEmpty())
			return;
		// Deletion runs as a task through the host's task manager on this dialog's result panel.
		CyTiCoNEActivator.getAppAdapter().getTaskManager()
				.execute(new DeleteObjectsFromClusteringTaskFactory(objects, this.resultPanel).createTaskIterator());
		// The list is rebuilt afterwards from the clustering as it then stands.
		this.updateList();
	}

	/**
	 * Queues the suggested clusters of the listed objects and shows them as new clusters until the
	 * changes are applied.
	 */
	public void suggestClusters() {
		TiCoNECytoscapeClusteringResult result = this.resultPanel.getClusteringResult();
		ITimeSeriesClusteringWithOverrepresentedPatterns engine = result
				.getTimeSeriesClusteringWithOverrepresentedPatterns();
		// The strategy gets the clustering, the current percentage and the number of clusters to
		// suggest; the same strategy object is later queued together with its suggestion.
		SuggestClustersBasedOnLeastFittingObjects suggest = new SuggestClustersBasedOnLeastFittingObjects(
				result.getIClustering(), this.getPercent(), (Integer) this.clustersSpinner.getValue());
		ClusterSuggestion suggestion;
		try {
			suggestion = engine.suggestNewClusters(suggest);
		} catch (SuggestClusterException | TooFewObjectsClusteringException e) {
			JOptionPane.showMessageDialog(this, "No clusters could be suggested: " + e.getMessage(),
					"Suggest clusters", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A null suggestion ends the call silently, without queuing anything or closing the
		// dialog.
		if (suggestion == null)
			return;
		// Strategy and suggestion are queued on the result to be applied before the next
		// iteration, and the bottom panel switches to its card named Action.
		result.addNewActionsToApplyBeforeNextIteration(new ActionContainer(suggest, suggestion));
		this.resultPanel.getBottomButtonPanel().showCardOnPanel("Action");
		IClusterObjectMapping newClusters = suggestion.getNewPatternObjectMapping();
		// Each suggested cluster is registered in the result's cluster status mapping together
		// with its objects.
		for (ICluster c : newClusters.clusterSet())
			result.getClusterStatusMapping().addPattern(c, newClusters.getClusterObjects(c), true, false);
		// The dialog closes only once a suggestion was queued; after a failure it stays open so
		// other settings can be tried.
		this.dispose();
	}
}
