/*
 * Drives the control panel's data form through its Swing components rather than through API calls.
 * Buttons are found by label, text fields by their current text and spinners by value type, each
 * lookup walking the component tree from the form. Before each test, setUp writes the data file, a
 * host table with an extra planted column and a network, starts the app in the host and imports
 * the network and the table. The tests then press Start and check the new clusterings tab, the
 * clusters' contents, a follow-up iteration task, the node coloring, and the task log messages for
 * bad input.
 */
package dk.garvidor.imada.ticone.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.io.ClusteringImportFromTableConfig;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.tasks.clustering.LuckyTaskFactory;
import dk.garvidor.imada.ticone.util.ClusteringActionsUtility;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.standin.HostMain;
import org.cytoscape.standin.Services;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The clustering job as a user starts it: the control panel's data form in the host, then Start,
 * which runs through the host's task manager to a new tab of the clusterings. The data are three
 * planted shapes of six objects with two samples each, in the generator's columns (id, sample,
 * object, time points); the network holds all objects but one.
 */
public class TiCoNEPanelTest {

	/**
	 * Six time points per shape: rising by 2, falling by 2, and rising by 4 and then falling back.
	 */
	private static final double[][] SHAPES = { { 0, 2, 4, 6, 8, 10 }, { 10, 8, 6, 4, 2, 0 }, { 0, 4, 8, 8, 4, 0 } };
	/**
	 * Indices match SHAPES; each object is named by its shape name plus an index 0 to 5, and
	 * shapesOf relies on this when it strips the digits.
	 */
	private static final String[] NAMES = { "up", "down", "peak" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostMain host;
	private Component form;
	private File dataFile;

	@Before
	public void setUp() throws Exception {
		// A fixed seed makes the noise, and with it the clustering, the same on every run.
		Random random = new Random(3);
		StringBuilder data = new StringBuilder(), table = new StringBuilder(), edges = new StringBuilder();
		// The id runs across every shape, object and sample, id0 to id35 (3 × 6 × 2), so each line
		// is unique while the two samples of an object share its name.
		int id = 0;
		for (int s = 0; s < SHAPES.length; s++)
			for (int o = 0; o < 6; o++) {
				for (int sample = 0; sample < 2; sample++) {
					StringBuilder line = new StringBuilder("id" + id++ + "\tsample" + sample + "\t" + NAMES[s] + o);
					for (double v : SHAPES[s])
						line.append("\t" + (v + random.nextGaussian() * 0.3));
					data.append(line + "\n");
					// the table also holds each object's planted shape
					table.append(line + "\t" + NAMES[s] + "\n");
				}
				// Every object except peak5 gets an edge to "hub", so peak5 is absent from the
				// network and 17 of the 18 objects remain after clustering.
				if (!(NAMES[s] + o).equals("peak5"))
					edges.append("hub\t" + NAMES[s] + o + "\n");
			}
		this.dataFile = this.folder.newFile("data.txt");
		Files.writeString(this.dataFile.toPath(), data.toString());
		File tableFile = this.folder.newFile("table.tsv"), network = this.folder.newFile("network.tsv");
		// The header names the columns: id, sample, object, six time points and the planted shape.
		Files.writeString(tableFile.toPath(), "id\tsample\tobject\tt1\tt2\tt3\tt4\tt5\tt6\tplanted\n" + table);
		Files.writeString(network.toPath(), edges.toString());

		this.host = new HostMain();
		this.host.startApp(HostMain.APP_ACTIVATOR);
		this.host.importNetwork(network);
		this.host.importTable(tableFile);
		// the selectors follow the host on the event thread
		SwingUtilities.invokeAndWait(() -> {
		});
		// The form is fetched only after the event-thread flush, so its selectors already list the
		// imported network and table.
		this.form = GUIUtility.getTiconePanel().getDataFormPanel();
		// The spinner is chosen by value type, so this takes the first Integer-valued spinner in
		// walk order.
		this.spinner(Integer.class).setValue(5);
	}

	private List<Component> components() {
		List<Component> all = new ArrayList<>();
		List<Component> todo = new ArrayList<>(List.of(this.form));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			all.add(c);
			if (c instanceof Container)
				todo.addAll(List.of(((Container) c).getComponents()));
		}
		return all;
	}

	/**
	 * doClick fires the listeners before it returns, and the assertions after a click of Start
	 * rely on the run having finished by then.
	 */
	private void click(String text) {
		for (Component c : this.components())
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * The text field that holds the given text.
	 */
	private JTextField field(String text) {
		// Fields are matched by their current text, so field("") finds the first empty field, and
		// once a field's text changes it can no longer be found by the old text.
		for (Component c : this.components())
			if (c instanceof JTextField && text.equals(((JTextField) c).getText()))
				return (JTextField) c;
		throw new AssertionError("no field with " + text);
	}

	private JSpinner spinner(Class<?> valueType) {
		for (Component c : this.components())
			if (c instanceof JSpinner && valueType.isInstance(((JSpinner) c).getValue()))
				return (JSpinner) c;
		throw new AssertionError("no spinner of " + valueType);
	}

	private TiCoNEClusteringResultsPanel clusterings() {
		return GUIUtility.getTiconeClusteringsResultsPanel();
	}

	/**
	 * Reduces each cluster to the set of its members' shape names, e.g. {up0, up3} gives {up}; the
	 * result equals PLANTED when no cluster mixes shapes and each shape appears.
	 */
	private static Set<Set<String>> shapesOf(IClusterObjectMapping clustering) {
		Set<Set<String>> shapes = new HashSet<>();
		for (ICluster c : clustering.clusterSet()) {
			Set<String> s = new HashSet<>();
			for (ITimeSeriesObject o : clustering.getClusterObjects(c))
				s.add(o.getName().replaceAll("[0-9]", ""));
			shapes.add(s);
		}
		return shapes;
	}

	private static final Set<Set<String>> PLANTED = Set.of(Set.of("up"), Set.of("down"), Set.of("peak"));

	@Test
	public void startClustersTheFileIntoANewTabThatIteratesAndColorsNodes() throws Exception {
		this.click("Load from file");
		// The first empty field takes the data file path.
		this.field("").setText(this.dataFile.getPath());
		// The field that shows the default 10 holds the number of initial clusters; the last
		// test's error message shows this when it is set to 0.
		this.field("10").setText("3");
		// The result object is taken before Start because the form replaces it once a run
		// succeeds.
		TiCoNECytoscapeClusteringResult utils = GUIUtility.getTiconePanel().getDataFormPanel().getUtils();
		this.click("Start");

		assertEquals(1, this.clusterings().getTabCount());
		TiCoNEClusteringResultPanel resultPanel = (TiCoNEClusteringResultPanel) this.clusterings().getComponentAt(0);
		// An identity check: the new tab shows exactly the object the form held.
		assertTrue(resultPanel.getClusteringResult() == utils);
		IClusterObjectMapping clustering = utils.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.getClusterObjectMapping();
		// the object outside the network was removed
		assertEquals(17, clustering.objectSet().size());
		assertEquals(PLANTED, shapesOf(clustering));
		// One p-value for each of the three clusters.
		assertEquals(3, utils.getPvalueCalculationResult().getPValues().size());
		assertEquals(3, resultPanel.getClusterChartTable().getPatternList().size());
		// the form prepares the next clustering
		assertNotSame(utils, GUIUtility.getTiconePanel().getDataFormPanel().getUtils());

		// Runs iterations through the host's task manager on the same result, which then reports
		// an iteration number above 1 with the shapes still separated.
		this.host.services.getTaskManager().execute(new LuckyTaskFactory(utils).createTaskIterator());
		IClusterObjectMapping converged = utils.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.getClusterObjectMapping();
		assertTrue(utils.getClusterHistory().getIterationNumber() > 1);
		assertEquals(PLANTED, shapesOf(converged));
		// One more iteration returns an equal mapping, so the clustering has converged.
		assertEquals(converged, utils.getTimeSeriesClusteringWithOverrepresentedPatterns().doIteration());

		ClusteringActionsUtility.visualizeAction();
		CyNetwork network = this.host.services.getCyApplicationManager().getCurrentNetwork();
		CyNetworkView view = this.host.services.getCyApplicationManager().getCurrentNetworkView();
		for (CyNode node : network.getNodeList()) {
			String name = network.getRow(node).get(CyNetwork.NAME, String.class);
			// The node name serves as the assertion message; "hub" is the only node that is not a
			// clustered object, so it alone has no custom graphics.
			assertEquals(name, !name.equals("hub"),
					view.getNodeView(node).getVisualProperty(Services.NODE_CUSTOMGRAPHICS_1) != null);
		}
	}

	@Test
	public void startLoadsATableOfTheHost() throws Exception {
		// Loading from the table needs no file path; samples and time points come from the
		// imported table.tsv.
		this.click("Load from table");
		this.field("10").setText("3");
		TiCoNECytoscapeClusteringResult utils = GUIUtility.getTiconePanel().getDataFormPanel().getUtils();
		this.click("Start");

		assertEquals(1, this.clusterings().getTabCount());
		IClusterObjectMapping clustering = utils.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.getClusterObjectMapping();
		assertEquals(17, clustering.objectSet().size());
		assertEquals(PLANTED, shapesOf(clustering));
		// up0 gets its two samples from the table's sample column.
		assertEquals(2, clustering.getTimeSeriesData("up0").getOriginalTimeSeriesList().size());
	}

	@Test
	public void initialClusteringFromATableColumn() throws Exception {
		this.click("Load from table");
		TiCoNECytoscapeClusteringResult utils = GUIUtility.getTiconePanel().getDataFormPanel().getUtils();
		// The initial clusters come from the planted column, keyed by the object column, so no
		// cluster count is entered.
		utils.setImportInitialClusteringFromTable(true);
		utils.setClusteringImportFromTableConfig(
				new ClusteringImportFromTableConfig("table.tsv", "object", "planted", new PearsonCorrelation()));
		this.click("Start");

		IClusterObjectMapping clustering = utils.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.getClusterObjectMapping();
		assertEquals(PLANTED, shapesOf(clustering));
		assertEquals(17, clustering.objectSet().size());
	}

	@Test
	public void invalidInputGivesTheTasksMessageAndNoTab() throws Exception {
		TiCoNECytoscapeClusteringResult utils = GUIUtility.getTiconePanel().getDataFormPanel().getUtils();
		// Start with no file selected logs the task's error.
		this.click("Load from file");
		this.click("Start");
		assertTrue(this.host.services.taskLog
				.contains("[task] Preprocessing Data: ERROR: You have not selected a time series data file."));

		this.field("").setText(this.dataFile.getPath());
		// Zero initial clusters is rejected.
		this.field("10").setText("0");
		this.click("Start");
		assertTrue(this.host.services.taskLog.contains(
				"[task] Preprocessing Data: ERROR: Number of initial clusters wanted must be a positive integer"));
		// A failed run opens no tab and keeps the form's result object, unlike the successful run
		// in the first test.
		assertEquals(0, this.clusterings().getTabCount());
		assertSame(utils, GUIUtility.getTiconePanel().getDataFormPanel().getUtils());
	}
}
