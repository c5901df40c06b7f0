/*
 * Builds the Swing table that lists one row per displayed cluster, with a selection checkbox, the
 * cluster ID, four feature columns (object count, Pearson, RSS, p-value) and an interactive chart
 * panel, and places it inside mainPanel. The constructor registers for clustering, feature-store
 * and new-feature-store events. Each rebuild goes through updateGraphTable, which creates a fresh
 * JTable, model, renderers, sorter and headers, then fills the rows through
 * addRowsToTable/addRowToTable and shows the result via updatePanel. The rebuild keeps the
 * previous sort keys. The fields patternList, clusterStatusMapping and the renderer instances are
 * shared state that every rebuild replaces or rebinds.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ClusterStatusEvent;
import dk.garvidor.imada.ticone.clustering.ClusteringChangeEvent;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterStatusMappingListener;
import dk.garvidor.imada.ticone.clustering.IClusteringChangeListener;
import dk.garvidor.imada.ticone.clustering.compare.AbstractClusterComparator;
import dk.garvidor.imada.ticone.clustering.compare.ClusterFeatureComparator;
import dk.garvidor.imada.ticone.clustering.compare.ClusterIDComparator;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureAverageSimilarity;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeaturePvalue;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.FeatureStoreEvent;
import dk.garvidor.imada.ticone.feature.IFeatureStoreChangeListener;
import dk.garvidor.imada.ticone.feature.INewClusterFeatureStoreListener;
import dk.garvidor.imada.ticone.feature.NewClusterFeatureStoreEvent;
import dk.garvidor.imada.ticone.gui.jtable.AbstractClusterTableCellRenderer;
import dk.garvidor.imada.ticone.gui.jtable.MyComponentCellRenderer;
import dk.garvidor.imada.ticone.gui.jtable.ValueCellEditor;
import dk.garvidor.imada.ticone.gui.jtable.ValueCellRenderer;
import dk.garvidor.imada.ticone.gui.util.ColumnHeaderToolTips;
import dk.garvidor.imada.ticone.gui.util.VerticalTableHeaderCellRenderer;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.util.ClusterChartWithButtonsComparator;
import dk.garvidor.imada.ticone.util.IClusterStatusMapping;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Class provides a JTable listing the clusters with their features and charts.
 */
public class ClusterChartTable
		implements IClusteringChangeListener, IClusterStatusMappingListener, IFeatureStoreChangeListener, INewClusterFeatureStoreListener {

	private static final long serialVersionUID = 1698895510905202577L;

	/**
	 * Declaration order does not match the column order: getClusterTableColumnIndex puts
	 * CLUSTER_SELECT at index 0 and the rest follow in the order of the switch chain.
	 */
	public enum CLUSTER_TABLE_COLUMN {
		CLUSTER_ID, NUMBER_OBJECTS, PEARSON_CORRELATION, RSS, PVALUE, CLUSTER_CHART, CLUSTER_SELECT
	}

	/**
	 * Colour of each row's chart panel, appended in row order by addRowToTable.
	 */
	private List<Color> colorList;
	/**
	 * Clusters returned by the status mapping's getClustersToShow. It can contain split clusters
	 * that get no row of their own, so its size is not always the row count.
	 */
	private List<ICluster> patternList;
	private IClusterStatusMapping clusterStatusMapping;

	// graph table
	private JTable graphTable;
	private List<ClusterChartContainer> patternGraphPanelContainerList;
	private AbstractClusterTableCellRenderer valueCellRenderer;
	private ValueCellEditor valueCellEditor;

	private JPanel mainPanel;
	private boolean showOptions;
	/**
	 * Number of model columns, equal to the number of enum constants (7).
	 */
	private int columns;
	/**
	 * Chart panel per model row index, refilled on each rebuild.
	 */
	private Map<Integer, ClusterChartWithButtonsPanel> panelMap;
	protected TiCoNEClusteringResultPanel resultPanel;

	private ClusterIDCellRenderer patternCellRenderer;
	private ClusterFeatureCellRenderer clusterNumberObjectsRenderer;
	private ClusterFeatureCellRenderer clusterPearsonRenderer;
	private ClusterFeatureCellRenderer clusterRSSRenderer;
	private ClusterFeatureCellRenderer clusterPValueRenderer;
	private MyComponentCellRenderer componentCellRenderer;

	/**
	 * <code>ClusterChartTable</code> constructor.
	 *
	 * @param mainPanel
	 * @param showOptions
	 * @param resultPanel
	 */
	public ClusterChartTable(JPanel mainPanel, boolean showOptions, TiCoNEClusteringResultPanel resultPanel) {
		this.mainPanel = mainPanel;
		this.showOptions = showOptions;
		this.graphTable = new JTable();
		this.patternList = new ArrayList<>();
		this.resultPanel = resultPanel;
		columns = CLUSTER_TABLE_COLUMN.values().length;
		// The mapping must be set before setupJTable, because setupTableHeaders reads its filter
		// state. This mapping is not yet listened to; updateClusterStatusMapping registers the
		// listener during the first rebuild.
		this.clusterStatusMapping = this.resultPanel.getClusteringResult().getClusterStatusMapping();

		// Produces an empty table, since patternList is still empty; rows appear only after
		// updateGraphTable runs.
		setupJTable();

		// Each of these subscriptions leads to a full rebuild through the listener methods at the
		// end of the class, except newFeatureStore, which only moves the feature-store
		// subscription.
		this.resultPanel.getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns()
				.addClusteringChangeListener(this);
		this.resultPanel.getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns()
				.addNewFeatureStoreListener(this);
		this.resultPanel.getClusteringResult().getClusterFeatureStore().addFeatureStoreChangeListener(this);

	}

	/**
	 * Each index is derived from its predecessor, so the resulting indices are CLUSTER_SELECT=0,
	 * CLUSTER_ID=1, NUMBER_OBJECTS=2, PEARSON_CORRELATION=3, RSS=4, PVALUE=5, CLUSTER_CHART=6. The
	 * header, width and tooltip arrays are indexed in this same order.
	 */
	public static int getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN column) {
		switch (column) {
		case CLUSTER_ID:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT) + 1;
		case NUMBER_OBJECTS:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID) + 1;
		case PEARSON_CORRELATION:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.NUMBER_OBJECTS) + 1;
		case RSS:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION) + 1;
		case PVALUE:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS) + 1;
		case CLUSTER_CHART:
			return getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE) + 1;
		case CLUSTER_SELECT:
			return 0;
		default:
			// should never happen, but needs to be handled
			return -1;
		}
	}

	/**
	 * Same values as the width array in setupTableHeaders, looked up by column instead of by
	 * index.
	 */
	public int getClusterTableColumnWidth(CLUSTER_TABLE_COLUMN column) {
		switch (column) {
		case CLUSTER_ID:
			return 36;
		case NUMBER_OBJECTS:
			return 48;
		case PEARSON_CORRELATION:
			return 48;
		case RSS:
			return 48;
		case PVALUE:
			return 48;
		case CLUSTER_CHART:
			return 250;
		case CLUSTER_SELECT:
			return 20;
		default:
			// should never happen, but needs to be handled
			return -1;
		}
	}

	/**
	 * Moves this table's listener registration from the old mapping to the new one. It then
	 * rebinds the four feature renderers to that mapping's feature store. The renderers must
	 * already exist, which setupJTable guarantees when called from updateGraphTable. csm must not
	 * be null.
	 */
	protected void updateClusterStatusMapping(IClusterStatusMapping csm) {
		if (this.clusterStatusMapping != null)
			this.clusterStatusMapping.removeClusterStatusMappingListener(this);
		this.clusterStatusMapping = csm;
		this.clusterStatusMapping.addClusterStatusMappingListener(this);

		this.clusterNumberObjectsRenderer.setFeatureStore(csm.getFeatureStore());
		this.clusterPearsonRenderer.setFeatureStore(csm.getFeatureStore());
		this.clusterRSSRenderer.setFeatureStore(csm.getFeatureStore());
		this.clusterPValueRenderer.setFeatureStore(csm.getFeatureStore());

	}

	public void updateGraphTable(IClusterStatusMapping patternStatusMapping) {
		// Sort keys of the table being replaced, reapplied at the end so that a rebuild does not
		// lose the user's sort. The sorter is non-null because setupTableRows enables automatic
		// row sorter creation.
		List<? extends RowSorter.SortKey> sortKeys = null;
		if (this.graphTable != null)
			sortKeys = this.graphTable.getRowSorter().getSortKeys();
		// A brand-new table and renderers are built on every call, so the captured sort keys are
		// the only state carried over from the old table.
		this.graphTable = new JTable();
		this.setupJTable();
		this.panelMap = new HashMap<>();
		// Must run after setupJTable, because it rebinds the renderers that setupJTable just
		// created.
		this.updateClusterStatusMapping(patternStatusMapping);

		this.patternList = new ArrayList<>();
		for (ICluster c : patternStatusMapping.getClustersToShow())
			this.patternList.add(c);
		ISimilarity similarity;

		similarity = this.resultPanel.getClusteringResult().getSimilarityFunction();

		List<double[]> patterns = new ArrayList<>();

		/*
		 * Get the patterns
		 */
		for (int i = 0; i < this.patternList.size(); i++) {
			/*
			 * Add pattern to pattern list
			 */
			patterns.add(this.patternList.get(i).getPrototype());
		}

		this.colorList = new ArrayList<>();

		this.patternGraphPanelContainerList = new ArrayList<>();
		int rows = this.patternList.size();
		// Declaring Boolean for the select column makes JTable show and edit it as a checkbox. The
		// other columns hold the ICluster itself, and the explicit per-column renderers turn it
		// into a displayed value.
		DefaultTableModel data = new DefaultTableModel(rows, this.columns) {
			@SuppressWarnings({ "rawtypes" })
			@Override
			public Class getColumnClass(int columnIndex) {
				if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT)) {
					return Boolean.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID)) {
					return ICluster.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.NUMBER_OBJECTS)) {
					return ICluster.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION)) {
					return ICluster.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS)) {
					return ICluster.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE)) {
					return ICluster.class;
				} else if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_CHART)) {
					return ClusterChartWithButtonsPanel.class;
				} else
					return Object.class;
			}
		};
		this.graphTable.setModel(data);

		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(graphTable.getModel()) {
			@Override
			public boolean isSortable(int columnIndex) {
				// The select column's header click is handled as select-all below, so it must not
				// also sort.
				if (columnIndex == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT)) {
					return false;
				}
				return true;

			}

			@Override
			protected void fireSortOrderChanged() {

				// propagate the sort direction to all cluster comparators.
				for (int i = 0; i < this.getModel().getColumnCount(); i++) {
					// Takes the direction of the primary (first) sort key and pushes it into every
					// cluster comparator before listeners are notified, so each comparator knows
					// whether the current sort is descending.
					boolean isDecreasing = getSortKeys().get(0).getSortOrder().equals(SortOrder.DESCENDING);
					if (this.getComparator(i) instanceof AbstractClusterComparator) {
						((AbstractClusterComparator) this.getComparator(i)).setDecreasing(isDecreasing);
					}
				}

				super.fireSortOrderChanged();
			};

		};
		// All comparators receive the current status mapping, and the feature comparators read
		// their values from the clustering result's feature store, matching the renderers of those
		// columns.
		sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID),
				new ClusterIDComparator().setClusterStatusMapping(this.clusterStatusMapping));
		sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.NUMBER_OBJECTS), new ClusterFeatureComparator(
				new ClusterFeatureNumberObjects(), this.resultPanel.getClusteringResult().getClusterFeatureStore())
						.setClusterStatusMapping(this.clusterStatusMapping));
		sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION),
				new ClusterFeatureComparator(new ClusterFeatureAverageSimilarity(new PearsonCorrelation()),
						this.resultPanel.getClusteringResult().getClusterFeatureStore())
								.setClusterStatusMapping(this.clusterStatusMapping));
		sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS),
				new ClusterFeatureComparator(new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity()),
						this.resultPanel.getClusteringResult().getClusterFeatureStore())
								.setClusterStatusMapping(this.clusterStatusMapping));
		sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE),
				new ClusterFeatureComparator(new ClusterFeaturePvalue(),
						this.resultPanel.getClusteringResult().getClusterFeatureStore())
								.setClusterStatusMapping(this.clusterStatusMapping));
		try {
			// Building this comparator can throw TimeSeriesNotCompatibleException. The chart
			// column then keeps the sorter's default comparator.
			sorter.setComparator(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_CHART),
					new ClusterChartWithButtonsComparator(this.patternList, similarity)
							.setClusterStatusMapping(this.clusterStatusMapping));
		} catch (TimeSeriesNotCompatibleException e1) {
			e1.printStackTrace();
		}
		this.graphTable.setRowSorter(sorter);

		// Called a second time because setModel rebuilds the column model from the new model,
		// which discards the header texts, widths and renderers set in setupJTable. The header
		// counts now also reflect the refreshed patternList.
		setupTableHeaders();

		DefaultTableModel tableModel = (DefaultTableModel) this.graphTable.getModel();

		this.graphTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);

				try {

					// Select-all toggle. Filtered clusters are unchecked first so they never take
					// part. If every remaining row is checked, all of them are unchecked;
					// otherwise all of them are checked. For example, with 3 unfiltered rows of
					// which 2 are checked, allSelected is false and all 3 become checked.
					int col = graphTable.columnAtPoint(e.getPoint());
					if (col == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT)) {

						for (int row = 0; row < graphTable.getRowCount(); row++) {
							ICluster c = (ICluster) graphTable
									.getValueAt(row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID));
							if (clusterStatusMapping.getFilteredClusters().contains(c)) {
								graphTable.setValueAt(false, row, col);
							}
						}

						boolean allSelected = allRowsSelected(graphTable, col, clusterStatusMapping);
						for (int row = 0; row < graphTable.getRowCount(); row++) {
							ICluster c = (ICluster) graphTable
									.getValueAt(row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID));
							if (!clusterStatusMapping.getFilteredClusters().contains(c)) {
								graphTable.setValueAt(!allSelected, row, col);
							}
						}
					}
					graphTable.repaint();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// A click on a p-value shows the features of the permuted clusters the p-values come from.
		this.graphTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (graphTable.columnAtPoint(e.getPoint()) == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE))
					resultPanel.showPValueFeatureChart();
			}
		});

		// Clears any rows and recreates patternList.size() empty rows, which addRowsToTable then
		// fills by index.
		tableModel.setRowCount(0);
		tableModel.setRowCount(rows);

		/*
		 * Add each cluster of the track to the table
		 */
		addRowsToTable();

		updatePanel();

		// Sets ascending cluster ID as the default sort when there was no earlier sort to restore.
		// Setting keys fires fireSortOrderChanged, which syncs the comparators' direction.
		if (sortKeys == null || sortKeys.isEmpty())
			this.graphTable.getRowSorter()
					.setSortKeys(Arrays.asList(new RowSorter.SortKey(
							getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID), SortOrder.ASCENDING)));
		else
			this.graphTable.getRowSorter().setSortKeys(sortKeys);

	}

	/**
	 * ANDs the checkbox values of every row whose cluster is not filtered. Filtered rows are
	 * ignored, so a table with no unfiltered rows returns true.
	 */
	protected static boolean allRowsSelected(JTable resultTable, int column, IClusterStatusMapping csm) {
		boolean result = true;
		for (int row = 0; row < resultTable.getRowCount(); row++) {
			ICluster c = (ICluster) resultTable.getValueAt(row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID));
			if (!csm.getFilteredClusters().contains(c))
				result &= (Boolean) resultTable.getValueAt(row, column);
		}
		return result;
	}

	/**
	 * Render the elements
	 */
	public void updatePanel() {
		// Swaps the old scroll pane for one wrapping the current graphTable. revalidate makes the
		// layout pick up the new child.
		this.mainPanel.removeAll();

		JScrollPane scrollPane = new JScrollPane(this.graphTable);
		this.mainPanel.add(scrollPane);

		this.mainPanel.repaint();
		this.mainPanel.revalidate();
	}

	/**
	 * Set up the JTable
	 */
	private void setupJTable() {

		/*
		 * Set the table model with column and row count
		 */
		DefaultTableModel tableModel = (DefaultTableModel) this.graphTable.getModel();

		// Gives the model its 7 columns so that setupTableHeaders can address each of them by
		// index.
		tableModel.setColumnCount(this.columns);

		/*
		 * Set the editor and renderer
		 */
		setupCellEditorAndRenderer();

		/*
		 * Set the table headers column widths and size of the table
		 */
		setupTableHeaders();

		/*
		 * Disable column reordering.
		 */
		this.graphTable.getTableHeader().setReorderingAllowed(false);

		// Column reordering is disabled because clicks and cell access compare view column indices
		// against the fixed indices from getClusterTableColumnIndex, which would no longer match
		// after reordering.
		setupTableRows();
	}

	private void setupTableRows() {

		// Tall rows leave room for the chart panel in the last column.
		this.graphTable.setRowHeight(165);
		this.graphTable.setShowVerticalLines(true);
		this.graphTable.setShowHorizontalLines(true);
		this.graphTable.setFocusable(false);
		this.graphTable.setRowSelectionAllowed(true);
		this.graphTable.setAutoCreateRowSorter(true);

	}

	/**
	 * Averages getAvgPearson over patternList and skips non-finite values. For example, 0.8, NaN
	 * and 0.6 give 1.4 / 2 = 0.7. With no finite value the divider becomes 1 and the result is 0.
	 */
	private double calculateAvgPearsonForAllPatterns() {
		double pearson = 0;
		int divider = 0;
		for (int i = 0; i < this.patternList.size(); i++) {
			if (Double.isFinite(this.patternList.get(i).getAvgPearson())) {
				pearson += this.patternList.get(i).getAvgPearson();
				divider++;
			}
		}
		if (divider == 0)
			divider = 1;
		return (pearson / divider);
	}

	/**
	 * Set the table headers. Set column width and text
	 */
	private void setupTableHeaders() {

		// Indexed by column index, and must stay in the same order as headers and
		// getClusterTableColumnIndex.
		int[] width = { 20, 36, 48, 48, 48, 48, 250 };

		String clusterIdHeader;
		// With a filter active the header shows shown / total clusters. For example, 10 clusters
		// with 3 filtered gives "(7 / 10)".
		if (this.clusterStatusMapping.isClusterFilterActive())
			clusterIdHeader = String.format("<html>Cluster ID<br>(%d / %d)</html>",
					this.patternList.size() - this.clusterStatusMapping.getFilteredClusters().size(),
					this.patternList.size());
		else
			clusterIdHeader = String.format("<html>Cluster ID<br>(%d)</html>", this.patternList.size());
		String[] headers = { "Selected", clusterIdHeader,
				String.format("<html>Objects<br>(%d)</html>", this.resultPanel.getClusteringResult()
						.getClusterHistory().getClusterObjectMapping().objectSet().size()),
				"Pearson", "RSS", "p", "Graph" };

		if (this.resultPanel.getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns() != null) {
			double totalRSS = this.resultPanel.getClusteringResult()
					.getTimeSeriesClusteringWithOverrepresentedPatterns().getTotalRSS();

			// With an empty patternList this division yields NaN or infinity, and the checks below
			// then keep the plain "RSS" header. %.3G keeps three significant digits, so 0.0123456
			// is shown as 0.0123.
			double avgRSS = totalRSS / this.patternList.size();

			if (!Double.isInfinite(avgRSS) && !Double.isNaN(avgRSS) && this.patternList.size() > 0) {
				headers[getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS)] = new StringBuilder("<html>RSS<br>(avg: ")
						.append(String.format("%.3G", avgRSS)).append(")").toString();
			}
			double avgPearson = calculateAvgPearsonForAllPatterns();
			if (!Double.isInfinite(avgPearson) && !Double.isNaN(avgPearson) && this.patternList.size() > 0) {
				headers[getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION)] = new StringBuilder(
						"<html>Pearson<br>(avg: ").append(String.format("%.3G", avgPearson)).append(")").toString();
			}
		}

		TableColumnModel columnModel = this.graphTable.getColumnModel();

		for (int i = 0; i < width.length; i++) {

			// Set the column header and widths
			this.graphTable.getColumnModel().getColumn(i).setHeaderValue(headers[i]);
			this.graphTable.getColumnModel().getColumn(i).setPreferredWidth(width[i]);
			this.graphTable.getColumnModel().getColumn(i).setMinWidth(width[i]);
			TableColumn tableColumn = columnModel.getColumn(i);

			// For the ID and chart columns, the same object serves as renderer and editor. The
			// select column is not matched here and keeps the default Boolean checkbox handling.
			if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID)) {
				tableColumn.setCellRenderer(this.patternCellRenderer);
				tableColumn.setCellEditor(this.patternCellRenderer);
			} else if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_CHART)) {
				tableColumn.setCellRenderer(this.componentCellRenderer);
				tableColumn.setCellEditor(this.componentCellRenderer);
			} else if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.NUMBER_OBJECTS)) {
				tableColumn.setCellRenderer(this.clusterNumberObjectsRenderer);
				tableColumn.setCellEditor(this.valueCellEditor);
			} else if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION)) {
				tableColumn.setCellRenderer(this.clusterPearsonRenderer);
				tableColumn.setCellEditor(this.valueCellEditor);
			} else if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS)) {
				tableColumn.setCellRenderer(this.clusterRSSRenderer);
				tableColumn.setCellEditor(this.valueCellEditor);
			} else if (i == getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE)) {
				tableColumn.setCellRenderer(this.clusterPValueRenderer);
				tableColumn.setCellEditor(this.valueCellEditor);
			}
		}

		// Max width
		this.graphTable.getColumnModel().getColumn(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID))
				.setMaxWidth(40);

		this.graphTable.getColumnModel().getColumn(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID))
				.setMaxWidth(40);
		// The select column is narrowed further only when options are shown.
		if (this.showOptions) {
			this.graphTable.getColumnModel().getColumn(getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT))
					.setMaxWidth(30);
		}

		// Vertical header render
		TableCellRenderer headerRenderer = new VerticalTableHeaderCellRenderer();
		// Every column, including the select column, gets the vertical header renderer.
		Enumeration<TableColumn> columnEnum = this.graphTable.getColumnModel().getColumns();
		while (columnEnum.hasMoreElements())
			columnEnum.nextElement().setHeaderRenderer(headerRenderer);

		setupTableHeaderToolTips();

	}

	@SuppressWarnings("deprecation")
	private void setupTableHeaderToolTips() {

		JTableHeader header = this.graphTable.getTableHeader();

		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
		String clusterIdTooltip;
		if (this.clusterStatusMapping.isClusterFilterActive())
			clusterIdTooltip = String.format(
					"<html>The cluster IDs.<br>Number of shown clusters after filtering: %d<br>Total number of clusters: %d</html>",
					this.patternList.size() - this.clusterStatusMapping.getFilteredClusters().size(),
					this.patternList.size());
		else
			clusterIdTooltip = String.format(
					"<html>The IDs of clusters.<br>Number of shown clusters after filtering: No filter active<br>Total number of clusters: %d</html>",
					this.patternList.size());
		// One tooltip per column, in column-index order. The loop below assumes exactly as many
		// entries as table columns.
		String[] columnToolTips = { "Select a subset of clusters to perform further analysis, such as cluster connectivity or clustering comparison analyses.",
				clusterIdTooltip,
				String.format(
						"<html>Number of objects assigned to cluster<br/>Total number of objects: %d</html>",
						this.resultPanel.getClusteringResult().getClusterHistory().getClusterObjectMapping()
								.objectSet().size()),
				"The average pearson similarity of assigned objects", "The average RSS of assigned objects",
				"Probability of a cluster with at least the same number of objects and a better average similarity value occured",
				"<html>A chart of the cluster with options to:<br>"
						+ "1. Zoom in on the graph.<br>"
						+ "2. Keep the cluster prototype for next iteration. (No refinement will be performed).<br>"
						+ "3. Delete cluster, the objects assigned to the cluster, both or the least fitting objects.<br>"
						+ "4. Split the cluster; with a new clustering, or based on the two least similar objects.</html>" };

		for (int c = 0; c < this.graphTable.getColumnCount(); c++) {
			TableColumn col = this.graphTable.getColumnModel().getColumn(c);
			tips.setToolTip(col, columnToolTips[c]);
		}

		header.addMouseMotionListener(tips);
	}

	/**
	 * Creates fresh renderer instances on each call. The feature renderers start bound to the
	 * clustering result's feature store until updateClusterStatusMapping rebinds them to the
	 * mapping's store.
	 */
	private void setupCellEditorAndRenderer() {

		// Cell editor and renderer
		valueCellEditor = new ValueCellEditor();
		valueCellRenderer = new ValueCellRenderer();
		patternCellRenderer = new ClusterIDCellRenderer();
		this.componentCellRenderer = new MyComponentCellRenderer();
		this.clusterNumberObjectsRenderer = new ClusterFeatureCellRenderer(new ClusterFeatureNumberObjects(),
				this.resultPanel.getClusteringResult().getClusterFeatureStore());
		this.clusterPearsonRenderer = new ClusterFeatureCellRenderer(
				new ClusterFeatureAverageSimilarity(new PearsonCorrelation()),
				this.resultPanel.getClusteringResult().getClusterFeatureStore());
		this.clusterRSSRenderer = new ClusterFeatureCellRenderer(
				new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity()),
				this.resultPanel.getClusteringResult().getClusterFeatureStore());
		this.clusterPValueRenderer = new ClusterFeatureCellRenderer(new ClusterFeaturePvalue(),
				this.resultPanel.getClusteringResult().getClusterFeatureStore());

	}

	private void addRowsToTable() {

		// Every renderer receives the current deleted, new and filtered cluster sets, so it can
		// style rows by cluster status.
		for (AbstractClusterTableCellRenderer r : new AbstractClusterTableCellRenderer[] { this.valueCellRenderer,
				this.patternCellRenderer, this.componentCellRenderer, this.clusterNumberObjectsRenderer,
				this.clusterPearsonRenderer, this.clusterPValueRenderer, this.clusterRSSRenderer }) {
			r.setDeletedClusters(this.clusterStatusMapping.getDeletedClusters());
			r.setNewClusters(this.clusterStatusMapping.getNewClusters());
			r.setFilteredClusters(this.clusterStatusMapping.getFilteredClusters());
		}
		/*
		 * Add each cluster of the track to the table
		 */

		int row = 0;
		// The row counter is kept separate from i, so skipped split clusters leave no gap.
		// Children are inserted directly after their parent. For example, [A, B (split), C] with A
		// having child A1 yields rows A=0, A1=1, C=2.
		for (int i = 0; i < this.patternList.size(); i++) {

			ICluster pattern = this.patternList.get(i);

			if (this.clusterStatusMapping.getSplitClusters().contains(pattern))
				continue;
			addRowToTable(pattern, this.clusterStatusMapping.getClustersData(pattern), row);
			row++;

			List<ICluster> children = this.clusterStatusMapping.getChildren(pattern);
			if (children != null)
				for (ICluster child : children) {
					addRowToTable(child, this.clusterStatusMapping.getClustersData(child), row);
					row++;
				}
		}

	}

	private void addRowToTable(ICluster cluster, List<ITimeSeriesObject> patternsDataList, int row) {

		boolean deletedCluster = false;
		boolean newCluster = false;
		
		// Deleted takes precedence: a cluster in both the deleted and new sets is treated as
		// deleted.
		if (this.clusterStatusMapping.getDeletedClusters().contains(cluster))
			deletedCluster = true;
		else if (this.clusterStatusMapping.getNewClusters().contains(cluster))
			newCluster = true;
		
		// The same ICluster is stored in the ID and all feature columns. Renderers and comparators
		// derive each column's value from it, so sorting never needs separate numbers in the
		// model.
		this.graphTable.setValueAt(cluster, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID));

		this.graphTable.setValueAt(cluster, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.NUMBER_OBJECTS));

		this.graphTable.setValueAt(cluster, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PVALUE));

		this.graphTable.setValueAt(cluster, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.PEARSON_CORRELATION));

		this.graphTable.setValueAt(cluster, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.RSS));

		this.graphTable.setValueAt(false, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT));

		// Chart options are enabled only when options are shown and the cluster is neither new nor
		// deleted.
		ClusterChartWithButtonsPanel graphOptionsPanel = new ClusterChartWithButtonsPanel(cluster, patternsDataList,
				this.showOptions && !newCluster && !deletedCluster, this.resultPanel);

		this.panelMap.put(row, graphOptionsPanel);

		this.colorList.add(graphOptionsPanel.getColor());

		this.patternGraphPanelContainerList.add(graphOptionsPanel.getPatternGraphPanelContainer());
		graphTable.setValueAt(graphOptionsPanel, row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_CHART));
	}

	/*
	 * Getter and setter
	 */

	@Deprecated
	public List<ICluster> getVisualizePatterns() {
		// Copy of the selected set as a list. Its order follows HashSet iteration and is
		// unspecified.
		return new ArrayList<>(this.getSelectedClusters());
	}

	@Deprecated
	public List<ICluster> getMergePatterns() {
		return new ArrayList<>(this.getSelectedClusters());
	}

	public Set<ICluster> getSelectedClusters() {
		// Collects the cluster of every row whose checkbox is set. Rows with the same cluster
		// collapse into one entry.
		Set<ICluster> patterns = new HashSet<>();
		for (int row = 0; row < this.graphTable.getRowCount(); row++) {
			if ((Boolean) graphTable.getValueAt(row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT)))
				patterns.add((ICluster) graphTable.getValueAt(row, getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID)));
		}
		return patterns;
	}
	
	@Deprecated
	public List<ICluster> getKPMPatterns() {
		return new ArrayList<>(this.getSelectedClusters());
	}

	/**
	 * Returns the pattern list.
	 *
	 * @return the clusters shown in the table
	 */
	public List<ICluster> getPatternList() {
		// Returns the live field, which each rebuild replaces with a new list, so a reference held
		// across a rebuild goes stale.
		return this.patternList;
	}

	@Override
	public void clusteringChanged(ClusteringChangeEvent e) {
		// Rebuilds against the mapping already in use.
		this.updateGraphTable(this.clusterStatusMapping);
		this.updatePanel();
	}

	@Override
	public void clusterStatusMappingChanged(ClusterStatusEvent e) {
		// Rebuilds with the mapping carried by the event, which becomes the current mapping
		// through updateClusterStatusMapping.
		this.updateGraphTable(e.getClusterStatusMapping());
		this.updatePanel();
	}

	@Override
	public void featureStoreChanged(FeatureStoreEvent e) {
		this.updateGraphTable(this.clusterStatusMapping);
		this.updatePanel();
	}

	@Override
	public void newFeatureStore(NewClusterFeatureStoreEvent e) {
		// Moves the feature-store subscription to the replacement store so that later
		// featureStoreChanged events come from it. The table itself is not rebuilt here, and the
		// old store is null when none existed.
		if (e.getOldStore() != null)
			e.getOldStore().removeFeatureStoreChangeListener(this);
		e.getNewStore().addFeatureStoreChangeListener(this);
	}

}
