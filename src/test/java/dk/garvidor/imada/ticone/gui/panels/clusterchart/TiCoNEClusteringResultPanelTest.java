/*
 * Each test starts the app in the host, writes the planted data with PlantedClusterings, clusters
 * it, switches the method to a seeded PAMKClustering, sets ten permutations and clicks "Next
 * Iteration (2)". The tab then holds iteration #2 with p-values, so the first change a test makes
 * is recorded as #3. Helpers find components by type and predicate, either below one root or
 * across all showing windows, click buttons on the event thread, and pick files in file choosers.
 * Changes made through cluster charts are queued until Apply or Discard, while tasks and dialog
 * actions change the clustering directly. tearDown disposes every window so that one test's
 * dialogs cannot be matched in the next.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping.DELETE_METHOD;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.PAMKClustering;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterBasedOnTwoLeastSimilarObjects;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.CollapsiblePanel;
import dk.garvidor.imada.ticone.gui.panels.leastfitting.FilterObjectsDialog;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.tasks.delete.DeleteObjectsFromClusteringTaskFactory;
import dk.garvidor.imada.ticone.util.ClusterChartWithButtonsComparator;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.cytoscape.standin.HostMain;
import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The actions of a clustering's tab in the host, started as a user does: by its buttons, its
 * windows and the tasks they run. The clustering is the planted one ("up", "down", "peak"), after a
 * following iteration with p-values.
 */
public class TiCoNEClusteringResultPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostMain host;
	private File data;
	private TiCoNECytoscapeClusteringResult result;
	private ITimeSeriesClusteringWithOverrepresentedPatterns engine;
	private TiCoNEClusteringResultPanel panel;

	@Before
	public void setUp() throws Exception {
		host = new HostMain();
		host.startApp(HostMain.APP_ACTIVATOR);
		data = PlantedClusterings.writeData(folder.newFile("data.txt"));
		result = PlantedClusterings.cluster(host, data, 14);
		// The new method reuses the result's similarity, aggregation and discretization functions,
		// and its fixed seed keeps the following iterations reproducible.
		result.setIClustering(new PAMKClustering(result.getSimilarityFunction(), new Random(14),
				result.getClusterAggregationFunction(), result.getDiscretizePatternFunction()));
		engine = result.getTimeSeriesClusteringWithOverrepresentedPatterns();
		// Ten permutations give the p-values that the filter and permuted-cluster tests depend on.
		engine.setPermutationsFollowingIterations(10);
		panel = GUIUtility.getCurrentlySelectedResultPanel();
		click(panel, "Next Iteration (2)");
	}

	@After
	public void tearDown() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Pre-order depth-first search that includes the root itself; the matches come back in tree
	 * order.
	 */
	private static <T> List<T> all(Component root, Class<T> type, Predicate<T> p) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && p.test(type.cast(root)))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type, p));
		return found;
	}

	/**
	 * Waits up to ten seconds for a component in a shown window.
	 */
	private static <T> T await(Class<T> type, Predicate<T> p) throws InterruptedException {
		// 100 polls × 100 ms gives the ten-second limit.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !all(w, type, p).isEmpty())
					return all(w, type, p).get(0);
			Thread.sleep(100);
		}
		throw new AssertionError("not shown: " + type.getSimpleName());
	}

	private static void click(Component root, String text) throws Exception {
		AbstractButton b = all(root, AbstractButton.class, x -> text.equals(x.getText())).get(0);
		// invokeAndWait runs the listeners on the event thread and returns after they finish; a
		// button that opens a modal dialog would block here, which is why clickLater exists.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Clicks a button that opens a modal dialog: the click does not return before it is closed.
	 */
	private static void clickLater(Component root, String text) {
		AbstractButton b = all(root, AbstractButton.class, x -> text.equals(x.getText())).get(0);
		// invokeLater returns at once, so the caller then finds the dialog with await.
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Joins the text of every text component and every label with text, one per line, for contains
	 * checks on dialogs.
	 */
	private static String text(Component root) {
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : all(root, JTextComponent.class, x -> true))
			sb.append(t.getText()).append('\n');
		for (JLabel l : all(root, JLabel.class, x -> x.getText() != null))
			sb.append(l.getText()).append('\n');
		return sb.toString();
	}

	private static void chooseFile(File file) throws Exception {
		// The chooser is showing modally from a click posted with clickLater, so the selection and
		// approval run on the event thread.
		JFileChooser chooser = await(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// the click that opened the chooser goes on with the file
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private JTable table() {
		// The chart table is the only one with seven columns: column 0 holds the selection flag, 1
		// the cluster, 5 the p-value and 6 the chart panel.
		return all(panel, JTable.class, t -> t.getColumnCount() == 7).get(0);
	}

	private ClusterChartWithButtonsPanel chart(ICluster cluster) {
		// A linear search over the rows by cluster, because the sort order of the rows may change.
		JTable table = table();
		for (int row = 0; row < table.getRowCount(); row++)
			if (((ClusterChartWithButtonsPanel) table.getValueAt(row, 6)).getCluster().equals(cluster))
				return (ClusterChartWithButtonsPanel) table.getValueAt(row, 6);
		throw new AssertionError("no chart of " + cluster);
	}

	private IClusterObjectMapping clustering() {
		return engine.getClusterObjectMapping();
	}

	private boolean showsIterationButtons() {
		// the bottom bar shows one card: the iteration buttons or the buttons of queued changes
		return all(panel, AbstractButton.class, b -> b.getText().startsWith("Next Iteration")).get(0).getParent()
				.isVisible();
	}

	@Test
	public void deletingAClusterWaitsForApplyOrDiscard() throws Exception {
		ICluster up = PlantedClusterings.clusterOf(result, "up0");
		// Deleting through the chart only queues the change: the cluster is marked deleted but
		// stays in the clustering, and the bottom bar switches to the apply and discard buttons.
		chart(up).delete(DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS);
		assertTrue(result.getClusterStatusMapping().getDeletedClusters().contains(up));
		assertTrue(clustering().clusterSet().contains(up));
		assertFalse(showsIterationButtons());
		click(panel, "Discard changes");
		assertTrue(showsIterationButtons());
		assertTrue(result.getClusterStatusMapping().getDeletedClusters().isEmpty());

		chart(up).delete(DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS);
		// Apply commits the change: 18 − 6 objects of "up" leaves 12 objects in 2 clusters.
		click(panel, "Apply changes");
		assertTrue(showsIterationButtons());
		assertEquals(2, clustering().clusterSet().size());
		assertEquals(12, clustering().objectSet().size());
		assertEquals("#3 Deleted pattern and objects.", engine.getHistory().getNote());
		assertEquals(2, panel.getClusterChartTable().getPatternList().size());
	}

	@Test
	public void deletingObjectsUpdatesTheTable() throws Exception {
		ICluster down = PlantedClusterings.clusterOf(result, "down0");
		// The first two objects of "down" are copied into a new list before the task changes the
		// cluster.
		List<ITimeSeriesObject> objects = new ArrayList<>(clustering().getClusterObjects(down).subList(0, 2));
		host.services.getTaskManager()
				.execute(new DeleteObjectsFromClusteringTaskFactory(objects, panel).createTaskIterator());
		// The task applies at once, with no queue: 18 − 2 = 16 objects, and both the status data
		// and the stored object-count feature of "down" drop to 4.
		assertEquals(16, clustering().objectSet().size());
		assertEquals(4, result.getClusterStatusMapping().getClustersData(down).size());
		assertEquals(4, result.getClusterStatusMapping().getFeatureStore()
				.getFeatureValue(down, new ClusterFeatureNumberObjects())
				.getValue().intValue());
		assertEquals("#3 Deleted objects from all patterns", engine.getHistory().getNote());
	}

	@Test
	public void mergingNeedsTwoSelectedClusters() throws Exception {
		JTable table = table();
		// Column 0 is the selection checkbox; with one row selected, Merge shows a message dialog
		// and changes nothing.
		SwingUtilities.invokeAndWait(() -> table.setValueAt(true, 0, 0));
		clickLater(panel, "Merge patterns");
		JDialog message = await(JDialog.class, d -> text(d).contains("Select more than 1 pattern to merge."));
		SwingUtilities.invokeAndWait(message::dispose);
		assertEquals(3, clustering().clusterSet().size());

		SwingUtilities.invokeAndWait(() -> table.setValueAt(true, 1, 0));
		// With two rows selected the merge runs at once: 3 clusters become 2 and all 18 objects
		// are kept.
		click(panel, "Merge patterns");
		assertEquals(2, clustering().clusterSet().size());
		assertEquals(18, clustering().objectSet().size());
		assertTrue(engine.getHistory().getNote().startsWith("#3 Merge clusters "));
	}

	@Test
	public void splitAndSuggestionAreAppliedTogether() throws Exception {
		ICluster peak = PlantedClusterings.clusterOf(result, "peak0");
		// Splitting gives peak two children, and the table grows to five rows before anything is
		// applied.
		chart(peak).split(new SplitClusterBasedOnTwoLeastSimilarObjects(clustering(), new PearsonCorrelation()));
		assertEquals(2, result.getClusterStatusMapping().getChildren(peak).size());
		assertEquals(5, table().getRowCount());
		// The dialog is built directly and not shown; its spinner that holds 10 is raised to 30
		// before clusters are suggested.
		FilterObjectsDialog dialog = new FilterObjectsDialog(panel, null);
		all(dialog, JSpinner.class, sp -> Integer.valueOf(10).equals(sp.getValue())).get(0).setValue(30);
		dialog.suggestClusters();
		// A single Apply commits both queued changes as two history steps, #3 for the split and #4
		// for the suggestion, and removes peak.
		click(panel, "Apply changes");
		assertFalse(clustering().clusterSet().contains(peak));
		assertEquals("#4 Suggested new patterns.", engine.getHistory().getNote());
		assertEquals("#3 Splitting pattern.", engine.getHistory().getParent().getNote());
		assertEquals(6, clustering().clusterSet().size());
	}

	@Test
	public void addedPatternIsKept() throws Exception {
		click(panel, "Add predefined patterns");
		JFrame window = await(JFrame.class, f -> "Add predefined pattern".equals(f.getTitle()));
		List<JTextField> fields = all(window, JTextField.class, f -> true);
		assertEquals(6, fields.size());
		for (int t = 0; t < 6; t++)
			fields.get(t).setText(Integer.toString(t == 5 ? 9 : 5));
		click(window, "Add pattern");
		ICluster added = null;
		for (ICluster c : clustering().clusterSet())
			if (c.getKeep())
				added = c;
		// The added pattern is the cluster flagged to keep, and its prototype is exactly the
		// entered values.
		assertTrue(Arrays.equals(new double[] { 5, 5, 5, 5, 5, 9 }, added.getPrototype()));
		assertEquals(4, panel.getClusterChartTable().getPatternList().size());
		// After adding, the window is disposed, not merely hidden.
		assertFalse(window.isDisplayable());
	}

	private void filter(int feature, int operator, String value) throws Exception {
		// The filter panel is expanded first, and its controls are told apart by item count: the
		// feature box has 4 items and the operator box has 6.
		CollapsiblePanel filterPanel = all(panel, CollapsiblePanel.class, c -> true).get(0);
		SwingUtilities.invokeAndWait(() -> {
			filterPanel.setCollapsed(false);
			all(filterPanel, JComboBox.class, b -> b.getItemCount() == 4).get(0).setSelectedIndex(feature);
			all(filterPanel, JComboBox.class, b -> b.getItemCount() == 6).get(0).setSelectedIndex(operator);
			all(filterPanel, JTextField.class, f -> true).get(0).setText(value);
		});
		click(filterPanel, "Apply filter");
	}

	@Test
	public void filterHidesClustersAndNeedsPValues() throws Exception {
		ICluster down = PlantedClusterings.clusterOf(result, "down0");
		chart(down).delete(DELETE_METHOD.ONLY_OBJECTS);
		click(panel, "Apply changes");
		// number of objects greater than 0: the emptied cluster is filtered out
		filter(0, 4, "0");
		// After deleting only the objects of "down", the filter "object count greater than 0"
		// hides only that cluster.
		assertEquals(Arrays.asList(down), new ArrayList<>(result.getClusterStatusMapping().getFilteredClusters()));
		JTable table = table();
		// The filtered cluster is listed last, and the cluster column header reports 2 of the 3
		// clusters shown.
		assertEquals(down, table.getValueAt(table.getRowCount() - 1, 1));
		assertTrue(table.getColumnModel().getColumn(1).getHeaderValue().toString().contains("(2 / 3)"));
		click(panel, "Clear filter");
		assertTrue(result.getClusterStatusMapping().getFilteredClusters().isEmpty());

		// a new clustering has no p-values yet: its first iteration is without permutations
		TiCoNECytoscapeClusteringResult second = PlantedClusterings.cluster(host, data, 14);
		// The new clustering opens in its own tab, and the filter must be applied there.
		panel = GUIUtility.getCurrentlySelectedResultPanel();
		// Feature 3 needs p-values, so filtering on it before any permutation run shows an error
		// dialog and leaves the filter inactive.
		filter(3, 0, "0.05");
		JDialog error = await(JDialog.class, d -> d.getTitle().startsWith("Error applying filter"));
		assertTrue(text(error).contains("Cluster p-values have not yet been calculated"));
		assertFalse(second.getClusterFilter().isActive());
	}

	@Test
	public void leastFittingObjectsCanBeDeleted() throws Exception {
		click(panel, "Filter Objects");
		FilterObjectsDialog dialog = await(FilterObjectsDialog.class, d -> true);
		// With the first spinner set to 20 the dialog lists three objects, sorted ascending by the
		// value in column 2.
		SwingUtilities.invokeAndWait(() -> all(dialog, JSpinner.class, sp -> true).get(0).setValue(20));
		JTable list = all(dialog, JTable.class, t -> true).get(0);
		assertEquals(3, list.getRowCount());
		List<String> names = new ArrayList<>();
		double last = Double.NEGATIVE_INFINITY;
		for (int row = 0; row < 3; row++) {
			names.add((String) list.getValueAt(row, 0));
			assertTrue((Double) list.getValueAt(row, 2) >= last);
			last = (Double) list.getValueAt(row, 2);
		}
		// Deleting applies at once: 18 − 3 leaves 15 objects.
		click(dialog, "Delete objects");
		assertEquals(15, clustering().objectSet().size());
		for (String name : names)
			assertFalse(clustering().objectSet().contains(name));
	}

	@Test
	public void historyGoesBackToAnEarlierIteration() throws Exception {
		// The mapping of iteration #1, taken before any change, serves as the reference for going
		// back.
		IClusterObjectMapping first = engine.getHistory().getParent().getClusterObjectMapping();
		ICluster up = PlantedClusterings.clusterOf(result, "up0");
		chart(up).delete(DELETE_METHOD.ONLY_PATTERN);
		click(panel, "Apply changes");
		click(panel, "Show history");
		JFrame window = await(JFrame.class, f -> "Pattern history".equals(f.getTitle()));
		// One toggle entry per history step, in order; the latest step is selected.
		List<JToggleButton> entries = all(window, JToggleButton.class, b -> true);
		assertEquals(Arrays.asList("#1 Initial clustering", "#2 Optimization iteration", "#3 Deleted pattern"),
				Arrays.asList(entries.get(0).getText(), entries.get(1).getText(), entries.get(2).getText()));
		assertTrue(entries.get(2).isSelected());
		SwingUtilities.invokeAndWait(entries.get(0)::doClick);
		// Going back restores the clusters of #1 and makes it the current note.
		click(window, "Go to selected iteration");
		assertEquals("#1 Initial clustering", engine.getHistory().getNote());
		assertEquals(first.clusterSet(), clustering().clusterSet());
		assertEquals(3, panel.getClusterChartTable().getPatternList().size());
		// the entry stays as it was when the clustering changes again
		chart(PlantedClusterings.clusterOf(result, "down0")).delete(DELETE_METHOD.ONLY_PATTERN);
		click(panel, "Apply changes");
		// The later change leaves the saved #1 mapping at its three clusters.
		assertEquals(3, first.clusterSet().size());
	}

	@Test
	public void exportWritesClustersAndResultsImage() throws Exception {
		File clustersFile = folder.newFile("clusters.txt");
		clickLater(panel, "Export clusters");
		chooseFile(clustersFile);
		// The export file holds the clusters separated by ';', each as 6 comma-separated entries,
		// matching 3 shapes × 6 objects.
		String[] clusters = Files.readString(clustersFile.toPath()).trim().split(";");
		assertEquals(3, clusters.length);
		for (String c : clusters)
			assertEquals(6, c.split(",").length);

		// The image file is not created beforehand; it is written when the chooser is approved.
		File png = new File(folder.getRoot(), "results.png");
		click(panel, "Show results");
		JFrame window = await(JFrame.class, f -> "Results".equals(f.getTitle()));
		clickLater(window, "Save results to file");
		chooseFile(png);
		BufferedImage image = ImageIO.read(png);
		assertTrue(image.getWidth() > 500 && image.getHeight() > 100);
	}

	@Test
	public void pValueClickShowsPermutedClustersFeatures() throws Exception {
		JTable table = table();
		// A synthetic click 2 pixels into the p-value cell of the first row, column 5, opens the
		// chart of permuted clusters.
		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, table.getCellRect(0, 5, true).x + 2, 2, 1, false)));
		JFrame window = await(JFrame.class, f -> f.getTitle().endsWith("clusters of permuted data"));
		XYDataset chartData = all(window, ChartPanel.class, c -> true).get(0).getChart().getXYPlot().getDataset();
		// Series 1 holds the 3 real clusters and series 0 the clusters of the permutations.
		assertEquals(2, chartData.getSeriesCount());
		assertEquals(3, chartData.getItemCount(1));
		// about three clusters for each of the ten permutations
		assertTrue(chartData.getItemCount(0) >= 10);
		// Every plotted value must lie between −1 and 1.
		for (int i = 0; i < chartData.getItemCount(0); i++)
			assertTrue(chartData.getYValue(0, i) <= 1 && chartData.getYValue(0, i) >= -1);
	}

	@Test
	public void chartsAreOrderedByPrototypeShapeAndFilteredLast() throws Exception {
		ICluster up = PlantedClusterings.clusterOf(result, "up0"), down = PlantedClusterings.clusterOf(result, "down0"),
				peak = PlantedClusterings.clusterOf(result, "peak0");
		// from "down" the most similar shape is "peak" (its falling half), then "up"
		ClusterChartWithButtonsComparator comparator = new ClusterChartWithButtonsComparator(
				Arrays.asList(down, up, peak), new PearsonCorrelation());
		// The charts start in the order up, peak, down, so the sort has to move them.
		List<ClusterChartWithButtonsPanel> charts = new ArrayList<>(Arrays.asList(chart(up), chart(peak), chart(down)));
		charts.sort(comparator);
		assertEquals(Arrays.asList(down, peak, up), Arrays.asList(charts.get(0).getCluster(),
				charts.get(1).getCluster(), charts.get(2).getCluster()));
		// This filter hides all three clusters, as the count below shows.
		filter(0, 1, "0");
		// Once the comparator knows the status mapping it also sees the filter state; with every
		// cluster filtered, "down" still sorts first.
		comparator.setClusterStatusMapping(result.getClusterStatusMapping());
		charts.sort(comparator);
		assertEquals(3, result.getClusterStatusMapping().getFilteredClusters().size());
		assertEquals(down, charts.get(0).getCluster());
	}
}
