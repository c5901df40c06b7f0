/*
 * Shows the result of comparing two clusterings as a sortable, filterable Swing table with one row
 * per cluster pair, with collapsible info and filter sections above it. The constructor stores the
 * two clusterings and the comparison result, builds the components and the grid layout, then fills
 * the table from the comparison result's feature store (common-object counts, prototype
 * similarities) and its p-values. Each row holds a tick box, a chart cell for each cluster and
 * four numeric cells, all placed through getClusterTableColumnIndex, so the model's addColumn
 * order, the renderers, the sorter and every cell read must follow the COLUMN_INDEX order. One
 * checkbox re-applies a row filter that hides pairs with no common objects, the other rebuilds
 * every row so that charts show only shared objects. Ticked rows are read back as cluster pairs
 * together with the names of their common objects.
 */
package dk.garvidor.imada.ticone.gui.panels.comparison;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import dk.garvidor.imada.ticone.clustering.AbstractNamedTiCoNEResult;
import dk.garvidor.imada.ticone.clustering.ClusteringWithIterationLabel;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.pair.ClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberCommonObjects;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeaturePrototypeSimilarity;
import dk.garvidor.imada.ticone.comparison.CytoscapeClusteringComparisonResult;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.IDoubleFeature;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.IIntegerFeature;
import dk.garvidor.imada.ticone.feature.IIntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.gui.panels.CollapsiblePanel;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartWithTitle;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartWithTitleCellRenderer;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartWithTitleComparator;
import dk.garvidor.imada.ticone.gui.panels.connectivity.BackgroundColorCellRenderer;
import dk.garvidor.imada.ticone.gui.util.VerticalTableHeaderCellRenderer;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.util.StubComparator;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.lang3.tuple.Triple;

/**
 * Not itself a component: it builds a panel tree and hands out its root through getMainPanel or
 * $$$getRootComponent$$$, both returning the same mainPanel.
 */
public class ClusteringComparisonResultFormPanel {
    private TiCoNEResultPanel resultPanel;

    /**
     * Both clusterings act as caches of chart containers, keyed by cluster and object list, so a
     * rebuild of the table reuses charts that were already made for the same objects.
     */
    private TiCoNECytoscapeClusteringResult clustering1;
    private TiCoNECytoscapeClusteringResult clustering2;

    private JPanel mainPanel;
    private JPanel infoPanel;
    private JPanel filterPanel;
    private JTable resultTable;
    /**
     * Created in createUIComponents before resultTable, which wraps it; updateResultTable clears
     * and refills it on every rebuild.
     */
    private DefaultTableModel tableModel;
    /**
     * Supplies the features, p-values, object lists per cluster and common-object sets; it must be
     * assigned before $$$setupUI$$$ runs, because createUIComponents reads it to build the labels.
     */
    private CytoscapeClusteringComparisonResult comparisonResult;

    /**
     * Declaration order matches the column order, since getClusterTableColumnIndex numbers each
     * constant as its predecessor plus one.
     */
    public enum COLUMN_INDEX {
        SELECTED, CLUSTER1, CLUSTER2, COMMON_OBJECTS,
        COMMON_PERCENT_OBJECTS, PROTOTYPE_SIMILARITY, PVALUE
    }
    private JLabel simFunctionLabel;
    private JLabel clusteringsLabel;
    private JCheckBox hideClusterPairsCheckBox;
    private JCheckBox onlyCommonObjectsInClusterChartsCheckBox;
    private JLabel creationDateLabel;
    /**
     * Refilled on each rebuild with the pairs in the order their rows were added, so index i
     * matches model row i, not the sorted view row.
     */
    private List<IClusterPair> patternPairList;

    /**
     * The order of steps matters: fields first, then component creation (which reads
     * comparisonResult), then the first fill of the table, which also installs the row filter.
     */
    public ClusteringComparisonResultFormPanel(TiCoNEResultPanel resultPanel,
                                               TiCoNECytoscapeClusteringResult clustering1,
                                               TiCoNECytoscapeClusteringResult clustering2,
                                               CytoscapeClusteringComparisonResult comparisonResult) {
        super();

        this.resultPanel = resultPanel;
        this.clustering1 = clustering1;
        this.clustering2 = clustering2;
        this.comparisonResult = comparisonResult;
        this.$$$setupUI$$$();

        // At this point the hide checkbox is already ticked by $$$setupUI$$$, so pairs without
        // common objects start hidden; setSelected fires no action event, so no listener ran
        // before this call.
        this.updateResultTable();
    }

    /**
     * Builds each index from the one before it, giving SELECTED 0, CLUSTER1 1, CLUSTER2 2,
     * COMMON_OBJECTS 3, COMMON_PERCENT_OBJECTS 4, PROTOTYPE_SIMILARITY 5 and PVALUE 6; inserting a
     * constant means changing this chain and the addColumn calls together.
     */
    public static int getClusterTableColumnIndex(COLUMN_INDEX column) {
        switch (column) {
        case SELECTED:
            return 0;
        case CLUSTER1:
            return getClusterTableColumnIndex(COLUMN_INDEX.SELECTED) + 1;
        case CLUSTER2:
            return getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER1) + 1;
        case COMMON_OBJECTS:
            return getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER2) + 1;
        case COMMON_PERCENT_OBJECTS:
            return getClusterTableColumnIndex(COLUMN_INDEX.COMMON_OBJECTS) + 1;
        case PROTOTYPE_SIMILARITY:
            return getClusterTableColumnIndex(
                    COLUMN_INDEX.COMMON_PERCENT_OBJECTS) + 1;
        case PVALUE:
            return getClusterTableColumnIndex(
                    COLUMN_INDEX.PROTOTYPE_SIMILARITY) + 1;
        }
        // Every constant returns earlier, so no current value reaches this; a null argument fails
        // at the switch with a NullPointerException instead.
        return -1;
    }

    /**
     * Called first from $$$setupUI$$$ and creates every field the layout code then places, so any
     * new field used there must be created here.
     */
    private void createUIComponents() {
        this.infoPanel = new CollapsiblePanel("Info", false);
        
        this.filterPanel = new CollapsiblePanel("Filtering", false);

        // Shows the comparison date in the default locale pattern of SimpleDateFormat, or "NA"
        // when no date is stored, followed by the version that made the result or a fixed
        // placeholder when none is stored.
        this.creationDateLabel = new JLabel(
                String.format("%s (%s)",
                        this.comparisonResult.getDate() != null
                                ? new SimpleDateFormat()
                                        .format(this.comparisonResult.getDate())
                                : "NA",
                        this.comparisonResult.getTiconeVersion() != null
                                ? this.comparisonResult.getTiconeVersion()
                                : "<= 1.2.74"));
        
        this.hideClusterPairsCheckBox = new JCheckBox("Hide cluster pairs without any common objects");
        // Only swaps the row filter, so rows, charts and ticks stay as they are.
        this.hideClusterPairsCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ClusteringComparisonResultFormPanel.this.updateTableFilter();
			}
		});
        
        this.onlyCommonObjectsInClusterChartsCheckBox = new JCheckBox("Show only common objects in cluster charts");
        // Rebuilds every row, so all ticks are reset to false and the sort order is lost, since
        // updateResultTable also installs a fresh sorter.
        this.onlyCommonObjectsInClusterChartsCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ClusteringComparisonResultFormPanel.this.updateResultTable();
			}
		});
        
        this.simFunctionLabel = new JLabel(this.comparisonResult.getSimilarityFunction().toString());
        // Pairs each clustering with the iteration it was compared at, index 0 for the first and
        // index 1 for the second.
        this.clusteringsLabel = new ClusteringWithIterationLabel(
                new AbstractNamedTiCoNEResult[] {
                        this.comparisonResult.getClustering1(),
                        this.comparisonResult.getClustering2(), },
                new int[] { this.comparisonResult.getClustering1iteration(),
                        this.comparisonResult.getClustering2iteration() });

        // Only the tick column is editable; chart and numeric cells are read-only even though the
        // chart columns get an editor below.
        this.tableModel = new DefaultTableModel() {

            private static final long serialVersionUID = -8318670796885852560L;

            @Override
            public boolean isCellEditable(int row, int column) {
                if (column == getClusterTableColumnIndex(
                        COLUMN_INDEX.SELECTED))
                    return true;

                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == getClusterTableColumnIndex(
                        COLUMN_INDEX.CLUSTER1)
                        || columnIndex == getClusterTableColumnIndex(
                                COLUMN_INDEX.CLUSTER2))
                    return ClusterChartWithTitle.class;
                if (columnIndex == getClusterTableColumnIndex(
                        COLUMN_INDEX.SELECTED))
                    return Boolean.class;
                // With no rows the numeric columns fall back to Object, so an empty table asks no
                // Double-specific behaviour of the sorter or renderer.
                if (ClusteringComparisonResultFormPanel.this.tableModel
                        .getRowCount() == 0)
                    return Object.class;
                return Double.class;
            }
        };
        // The seven headers must stay in COLUMN_INDEX order, because all later code finds columns
        // by those indices.
        this.tableModel.addColumn("Selected");
        this.tableModel.addColumn("Clustering 1");
        this.tableModel.addColumn("Clustering 2");
        this.tableModel.addColumn("#Objs.");
        this.tableModel.addColumn("%Objs.");
        this.tableModel.addColumn("Sim.");
        this.tableModel.addColumn("p");
        this.resultTable = new JTable(this.tableModel);

        TableColumnModel columnModel = this.resultTable.getColumnModel();

        TableColumn column = null;

        column = columnModel
                .getColumn(getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER1));
        // The same class serves as renderer and editor so that the chart component is drawn in the
        // cell.
        column.setCellRenderer(new ClusterChartWithTitleCellRenderer());
        column.setCellEditor(new ClusterChartWithTitleCellRenderer());

        column = columnModel
                .getColumn(getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER2));
        column.setCellRenderer(new ClusterChartWithTitleCellRenderer());
        column.setCellEditor(new ClusterChartWithTitleCellRenderer());

        // Only the tick column gets a maximum width (20 pixels from getClusterTableColumnWidth),
        // so the chart and numeric columns take up the remaining space.
        for (int columnIndex : new int[] {
                getClusterTableColumnIndex(COLUMN_INDEX.SELECTED) }) {
            column = columnModel.getColumn(columnIndex);
            column.setMaxWidth(
                    this.getClusterTableColumnWidth(COLUMN_INDEX.SELECTED));
        }

        for (int columnIndex : new int[] {
                getClusterTableColumnIndex(COLUMN_INDEX.COMMON_OBJECTS),
                getClusterTableColumnIndex(
                        COLUMN_INDEX.COMMON_PERCENT_OBJECTS),
                getClusterTableColumnIndex(
                        COLUMN_INDEX.PROTOTYPE_SIMILARITY),
                getClusterTableColumnIndex(COLUMN_INDEX.PVALUE) }) {
            column = columnModel.getColumn(columnIndex);
            // Each numeric column gets its own renderer instance.
            column.setCellRenderer(new BackgroundColorCellRenderer());
        }

        // This automatic sorter is temporary: updateResultTable installs its own TableRowSorter
        // right after, during construction.
        this.resultTable.setAutoCreateRowSorter(true);

        // Clicking a chart cell opens its large chart in a separate 750 by 400 window; clicks on
        // other columns do nothing.
        this.resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int r = ClusteringComparisonResultFormPanel.this.resultTable
                        .rowAtPoint(e.getPoint());
                int col = ClusteringComparisonResultFormPanel.this.resultTable
                        .columnAtPoint(e.getPoint());

                if (col == getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER1)
                        || col == getClusterTableColumnIndex(
                                COLUMN_INDEX.CLUSTER2)) {
                    // Row and column come from the view, and JTable.getValueAt takes view indices,
                    // so the cell read is the one under the pointer even when sorted or filtered.
                    ClusterChartWithTitle chart = (ClusterChartWithTitle) ClusteringComparisonResultFormPanel.this.resultTable
                            .getValueAt(r, col);
                    // a cell without objects has no chart to enlarge
                    if (chart.getChartPanelContainer() == null)
                        return;
                    // Each click opens a new frame titled with the cluster name; nothing here
                    // closes or reuses earlier windows.
                    JFrame newWindow = new JFrame(chart.getCluster().getName());
                    newWindow.add(chart.getChartPanelContainer()
                            .getLargeChartPanel());
                    newWindow.setSize(750, 400);
                    newWindow.setVisible(true);
                }
            }
        });

        // add click listeners to the table header for 'Selected' column
        this.resultTable.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Clicking the tick column's header toggles all visible rows at once.
                int col = ClusteringComparisonResultFormPanel.this.resultTable
                        .columnAtPoint(e.getPoint());
                if (col == getClusterTableColumnIndex(COLUMN_INDEX.SELECTED)) {
                    // If every visible row is ticked, all are unticked, otherwise all are ticked;
                    // for example with 3 visible rows and 2 ticked, count 2 differs from 3, so all
                    // three become true, and with 3 of 3 ticked all become false.
                    int count = countSelectedRows(
                            ClusteringComparisonResultFormPanel.this.resultTable,
                            getClusterTableColumnIndex(
                                    COLUMN_INDEX.SELECTED));
                    // getRowCount counts view rows, so rows hidden by the filter keep their tick
                    // state.
                    for (int row = 0; row < ClusteringComparisonResultFormPanel.this.resultTable
                            .getRowCount(); row++) {
                        ClusteringComparisonResultFormPanel.this.resultTable.setValueAt(
                                count != ClusteringComparisonResultFormPanel.this.resultTable
                                        .getRowCount(),
                                row,
                                getClusterTableColumnIndex(
                                        COLUMN_INDEX.SELECTED));
                    }
                    ClusteringComparisonResultFormPanel.this.resultTable.repaint();
                }
            }
        });

        // One renderer instance serves every header, drawing the titles vertically so the narrow
        // numeric columns can keep long titles.
        TableCellRenderer headerRenderer = new VerticalTableHeaderCellRenderer();

        Enumeration<TableColumn> columnEnum = this.resultTable.getColumnModel()
                .getColumns();
        while (columnEnum.hasMoreElements()) {
            columnEnum.nextElement().setHeaderRenderer(headerRenderer);
        }
    }

    /**
     * Rebuilds the filter and installs it on the table's current sorter, so it must run after any
     * call that replaces the sorter.
     */
    private void updateTableFilter() {
    	// The checkbox state is read at filter time, but the sorter only re-filters when a filter
    	// is set, which is why the listener calls this method instead of relying on the checkbox
    	// alone.
    	RowFilter<DefaultTableModel, Object> rf = 
                new RowFilter<DefaultTableModel, Object>() {
                    public boolean include(Entry<? extends DefaultTableModel, ? extends Object> entry) {
                       // With the checkbox cleared every row passes, including pairs with zero
                       // common objects.
                       if(hideClusterPairsCheckBox.isSelected()) {
                    	   // The COMMON_OBJECTS cell holds the boxed int added in updateResultTable, so
                    	   // this cast to Integer matches what the rows store. Only pairs with at
                    	   // least one common object pass while the checkbox is selected.
                    	   if(((Integer)entry.getValue(getClusterTableColumnIndex(COLUMN_INDEX.COMMON_OBJECTS)))>0)
                    		   return true;
                    	   return false;
                       } else
                    	   return true;
                    }};
        ((TableRowSorter<DefaultTableModel>)resultTable.getRowSorter()).setRowFilter(rf);
    }

    /**
     * Counts rows whose boolean cell in the given column is true; for example ticks true, false,
     * true give 2, and an empty table gives 0.
     */
    protected static int countSelectedRows(JTable resultTable, int column) {
        int count = 0;
        for (int row = 0; row < resultTable.getRowCount(); row++) {
            // Unboxing the cell value means a row whose cell holds null or a non-Boolean throws
            // here, so every row must be added with a Boolean in this column.
            boolean kpm_selected = (boolean) resultTable.getValueAt(row,
                    column);
            if (kpm_selected) {
                count++;
            }
        }
        return count;
    }

    public JPanel getMainPanel() {
        return this.mainPanel;
    }

    /**
     * Clears all rows, installs a new sorter and filter, then adds one row per cluster pair found
     * in the common-objects feature map.
     */
    private void updateResultTable() {
        ((DefaultTableModel) this.resultTable.getModel()).setRowCount(0);
        // 90 pixels per row gives the chart cells room to be readable.
        this.resultTable.setRowHeight(90);
        this.resultTable.setShowVerticalLines(true);
        this.resultTable.setShowHorizontalLines(true);
        // With focus and row selection off, clicks neither highlight a row nor move focus, so the
        // only interactions are the tick box and the chart click.
        this.resultTable.setFocusable(false);
        this.resultTable.setRowSelectionAllowed(false);

        // A new sorter is made on each rebuild; sorting on the tick column is refused, while the
        // chart columns sort with a chart comparator.
        TableRowSorter<DefaultTableModel> rowSorter = new TableRowSorter<DefaultTableModel>(
                this.tableModel) {

            @Override
            public boolean isSortable(int column) {
                if (column == getClusterTableColumnIndex(
                        COLUMN_INDEX.SELECTED))
                    return false;
                return true;
            }
        };
        rowSorter.setComparator(getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER1),
                new ClusterChartWithTitleComparator());
        rowSorter.setComparator(getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER2),
                new ClusterChartWithTitleComparator());
        rowSorter.setComparator(getClusterTableColumnIndex(
                COLUMN_INDEX.SELECTED), new StubComparator());
        // A new sorter replaces the automatic one created in createUIComponents on every rebuild. The filter
        // must be set after it, since updateTableFilter reads the current sorter.
        this.resultTable.setRowSorter(rowSorter);
        updateTableFilter();
        
        DefaultTableModel dtm = (DefaultTableModel) this.resultTable
                .getModel();

        // Both feature maps come from the comparison's feature store keyed by cluster pair; each
        // pair in the common-objects map must also exist in the similarity map and the p-values,
        // or the lookups below fail.
        Map<IClusterPair, IIntegerFeatureValue<IIntegerFeature<? extends IObjectWithFeatures>>> commonObjects = this.comparisonResult
                .getFeatureStore()
                .get(new ClusterPairFeatureNumberCommonObjects());
        Map<IClusterPair, IDoubleFeatureValue<IDoubleFeature<? extends IObjectWithFeatures>>> prototypeSimilarity = this.comparisonResult
                .getFeatureStore()
                .get(new ClusterPairFeaturePrototypeSimilarity());
        PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> pvalues = this.comparisonResult
                .getPvalues();

        this.patternPairList = new ArrayList<>();
        // Row order follows the key set's iteration order, so which pair lands in which model row
        // depends on the map the store returns.
        for (IClusterPair pair : commonObjects.keySet()) {
            this.patternPairList.add(pair);
            int common = commonObjects.get(pair).getValue();
            double protoSim = prototypeSimilarity.get(pair).getValue();
            double pvalue = pvalues.getPValue(pair);
            List<ITimeSeriesObject> objects1;
            List<ITimeSeriesObject> objects2;
            // When ticked, each chart is limited to the objects whose name is in the pair's common
            // set; for example clusters of 5 and 4 objects sharing 2 names give two lists of 2
            // objects each.
            if(this.onlyCommonObjectsInClusterChartsCheckBox.isSelected()) {
            	Set<String> commonObjectIds = this.comparisonResult.calculateCommonObjects(pair);
            	objects1 = new ArrayList<>();
            	for(ITimeSeriesObject object : this.comparisonResult.getPom1().getClusterObjects(pair.getFirst())) {
            		if(commonObjectIds.contains(object.getName()))
            			objects1.add(object);
            	}
            	objects2 = new ArrayList<>();
            	for(ITimeSeriesObject object : this.comparisonResult.getPom2().getClusterObjects(pair.getSecond())) {
            		if(commonObjectIds.contains(object.getName()))
            			objects2.add(object);
            	}
            } else {
            	// Without the filter each chart shows the full object list of its cluster.
            	objects1 = this.comparisonResult.getPom1().getClusterObjects(pair.getFirst());
            	objects2 = this.comparisonResult.getPom2().getClusterObjects(pair.getSecond());
            }
            
            ClusterChartWithTitle chartWithTitle1 = null;
            ClusterChartWithTitle chartWithTitle2 = null;

            // A container is only created when none is cached for this cluster and exact object
            // list; an empty list registers null instead of a chart, which is why the click
            // handler checks for a missing container.
            if (!this.clustering1.hasClusterChartContainer(pair.getFirst(),
						objects1))
                this.clustering1.addClusterChartContainer(pair.getFirst(),
						objects1, objects1.size() > 0
                                ? new ClusterChartContainer(this.clustering1,
                                pair.getFirst(),
										objects1)
                                : null);
            // Fetched after the conditional add, so both the newly made and the cached case end up
            // with the container stored in the clustering.
            ClusterChartContainer clusterChartContainer1 = this.clustering1
                    .getClusterChartContainer(pair.getFirst(), objects1);

            if (!this.clustering2.hasClusterChartContainer(pair.getSecond(),
						objects2))
                this.clustering2.addClusterChartContainer(pair.getSecond(),
						objects2, objects2.size() > 0
                                ? new ClusterChartContainer(this.clustering2,
                                pair.getSecond(),
										objects2)
                                : null);
            ClusterChartContainer clusterChartContainer2 = this.clustering2
                    .getClusterChartContainer(pair.getSecond(), objects2);

            // Each rebuild wraps the container in a new chart cell, even when the container came
            // from the cache.
            chartWithTitle1 = new ClusterChartWithTitle(pair.getFirst(),
									clusterChartContainer1);
            chartWithTitle2 = new ClusterChartWithTitle(pair.getSecond(),
									clusterChartContainer2);
            // The tick starts false, and the common count is stored as a boxed Integer, which the
            // row filter casts back.
            dtm.addRow(new Object[] { false, chartWithTitle1, chartWithTitle2,
                    common,
                    ((double) 100 * common)
                            / Math.min(
                                    this.comparisonResult.getPom1()
                                            .getClusterObjects(pair.getFirst())
                                            .size(),
                                    this.comparisonResult.getPom2()
                                            .getClusterObjects(
                                                    pair.getSecond())
                                            .size()),
                    protoSim,
                    pvalue
            });
        }

        // Revalidate and repaint make the table show the new rows and sorter.
        this.resultTable.revalidate();
        this.resultTable.repaint();
    }

    /**
     * Collects, for every ticked visible row, the common object names of that pair mapped to
     * attributes naming both clusters, grouped by the two-cluster list.
     */
    public Map<List<ICluster>, Map<String, Map<String, Object>>> getSelectedKpmObjects() {
        Map<List<ICluster>, Map<String, Map<String, Object>>> selectedObjects = new HashMap<>();
        for (int i = 0; i < this.resultTable.getRowCount(); i++) {
            if ((boolean) this.resultTable.getValueAt(i, getClusterTableColumnIndex(
                    COLUMN_INDEX.SELECTED))) {
                // A fresh pair is built from the clusters held in the chart cells, so it does not
                // depend on patternPairList or on model order.
                IClusterPair patternPair = new ClusterPair(
                		((ClusterChartWithTitle) this.resultTable.getValueAt(i, getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER1))).getCluster(),
                		((ClusterChartWithTitle) this.resultTable.getValueAt(i, getClusterTableColumnIndex(COLUMN_INDEX.CLUSTER2))).getCluster());
                Set<String> common = this.comparisonResult
                        .calculateCommonObjects(patternPair);
                Map<String, Map<String, Object>> commonIds = new HashMap<>();
                for (String tsd : common) {
                    Map<String, Object> nodeAttributes = new HashMap<>();
                    // Every object of a pair gets the same two attributes: the names of the first
                    // and second cluster.
                    nodeAttributes.put("cluster 1",
                            patternPair.getFirst().getName());
                    nodeAttributes.put("cluster 2",
                            patternPair.getSecond().getName());
                    commonIds.put(tsd, nodeAttributes);
                }

                // Arrays.asList gives element-wise equality, so two ticked rows with the same two
                // clusters share one entry and their id maps are merged, with later puts replacing
                // earlier values for the same name.
                List<ICluster> clusterList = Arrays.asList(
								patternPair.getFirst(), patternPair.getSecond());

                if (!selectedObjects.containsKey(clusterList)) {
                    selectedObjects.put(clusterList, new HashMap<>());
                }

                selectedObjects.get(clusterList).putAll(commonIds);
            }
        }

        return selectedObjects;
    }

	/**
	 * Returns one triple per ticked visible row, in view order: the first cluster, the second
	 * cluster and the names of their common objects.
	 */
	public List<Triple<ICluster, ICluster, Set<String>>> getSelectedClusterPairsToVisualizeOnNetwork() {
		List<Triple<ICluster, ICluster, Set<String>>> clusterPairs = new ArrayList<Triple<ICluster, ICluster, Set<String>>>();

		// for each row, check if the first checkbox is selected
		for (int row = 0; row < this.resultTable.getRowCount(); row++) {
			// if the checkbox is selected..
			if ((boolean) this.resultTable.getValueAt(row, getClusterTableColumnIndex(
					COLUMN_INDEX.SELECTED))) {
				ICluster cluster1 = ((ClusterChartWithTitle) this.resultTable.getValueAt(row, getClusterTableColumnIndex(
						COLUMN_INDEX.CLUSTER1))).getCluster();
				ICluster cluster2 = ((ClusterChartWithTitle) this.resultTable.getValueAt(row, getClusterTableColumnIndex(
						COLUMN_INDEX.CLUSTER2))).getCluster();

				// The common set is recomputed from the comparison result on each call rather than
				// read from the table.
				Set<String> objects = this.comparisonResult
						.calculateCommonObjects(new ClusterPair(cluster1, cluster2));
				// Copies the names into a new HashSet so each triple holds its own set.
				Set<String> objectIds = new HashSet<String>();
				for (String obj : objects)
					objectIds.add(obj);
				clusterPairs.add(Triple.of(cluster1, cluster2, objectIds));
			}
		}

		return clusterPairs;
	}
	
    /**
     * Returns the column width in pixels for each column in
     * {@link ClusteringComparisonResultFormPanel#resultTable}.
     */
    public int getClusterTableColumnWidth(COLUMN_INDEX column) {
        // Pixel widths per column; in the code shown only the tick column's width is applied, as a
        // maximum width.
        switch (column) {
        case SELECTED:
            return 20;
        case CLUSTER1:
            return 160;
        case CLUSTER2:
            return 160;
        case COMMON_OBJECTS:
        case COMMON_PERCENT_OBJECTS:
        case PROTOTYPE_SIMILARITY:
        case PVALUE:
            return 48;
        // Reached by no current constant, since each one has a case above.
        default:
            return -1;
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<< DO NOT
     * edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Must run first, since the layout below reads the panels, labels, checkboxes and table it
        // creates.
        this.createUIComponents();
        final JPanel panel1 = new JPanel();
        this.mainPanel = panel1;
        // Three stacked rows: info at row 0, filtering at row 1 and the scrolling table at row 2.
        panel1.setLayout(
                new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1,
								false, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        // Only the table's row asks to grow, so extra height goes to the table while the two
        // collapsible sections keep their size.
        panel1.add(scrollPane1,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
										GridConstraints.FILL_BOTH,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW
												| GridConstraints.SIZEPOLICY_WANT_GROW,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW
												| GridConstraints.SIZEPOLICY_WANT_GROW,
										null, null, null));
        scrollPane1.setViewportView(this.resultTable);
        // The collapsible panel created earlier is used as a plain container here; its layout is
        // replaced with a 1 by 1 grid holding the checkbox panel.
        final Container panel2 = this.filterPanel;
        panel2.setLayout(
                new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1,
								false, false));
        panel1.add(panel2,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
										GridConstraints.FILL_BOTH,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(
                new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1,
								false, false));
        panel2.add(panel3, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
								GridConstraints.SIZEPOLICY_CAN_SHRINK
										| GridConstraints.SIZEPOLICY_CAN_GROW,
								GridConstraints.SIZEPOLICY_CAN_SHRINK
										| GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
								null));
        final JCheckBox checkBox1 = this.hideClusterPairsCheckBox;
        // Ticked here without firing an action event, so hiding pairs with no common objects is
        // the default, and the first fill from the constructor applies it.
        checkBox1.setSelected(true);
        checkBox1.setText("Hide cluster pairs without any common objects");
        panel3.add(checkBox1,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        final JCheckBox checkBox2 = this.onlyCommonObjectsInClusterChartsCheckBox;
        checkBox2.setText("Show only common objects in cluster charts");
        panel3.add(checkBox2,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        // Same treatment as the filter panel: the collapsible info panel gets a 1 by 1 grid
        // holding a 3 by 2 label grid.
        final Container panel4 = this.infoPanel;
        panel4.setLayout(
                new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1,
								false, false));
        panel1.add(panel4,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
										GridConstraints.FILL_BOTH,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										GridConstraints.SIZEPOLICY_CAN_SHRINK
												| GridConstraints.SIZEPOLICY_CAN_GROW,
										null, null, null));
        // Left column holds captions, right column the values: clusterings at row 0, similarity
        // function at row 1, creation date at row 2.
        final JPanel panel5 = new JPanel();
        panel5.setLayout(
                new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1,
								false, false));
        panel4.add(panel5, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
								GridConstraints.SIZEPOLICY_CAN_SHRINK
										| GridConstraints.SIZEPOLICY_CAN_GROW,
								GridConstraints.SIZEPOLICY_CAN_SHRINK
										| GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
								null));
        final JLabel label1 = new JLabel();
        label1.setText("Similarity Function:");
        panel5.add(label1,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        panel5.add(this.simFunctionLabel,
                new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        final JLabel label2 = new JLabel();
        label2.setText("Clusterings:");
        panel5.add(label2,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        panel5.add(this.clusteringsLabel,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        final JLabel label3 = new JLabel();
        label3.setText("Creation Date:");
        panel5.add(label3,
                new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
        panel5.add(this.creationDateLabel,
                new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
										GridConstraints.FILL_NONE,
										GridConstraints.SIZEPOLICY_FIXED,
										GridConstraints.SIZEPOLICY_FIXED, null, null,
										null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getMainPanel.
        return this.mainPanel;
    }
}
