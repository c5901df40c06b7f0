/*
 * Generates two noisy replicate samples for four objects of each of three shapes, with edges that
 * chain the objects within each shape plus up3 -> x -> down0. It then starts the host, imports the
 * network, and loads and clusters the data through the data form. The tests mark clusters in the
 * clustering's table, fill and click the KPM panel, and read the resulting tabs and the network's
 * node selection. The helper methods find components by type, button text or current field text,
 * so they depend on those labels and default values.
 */
package dk.garvidor.imada.ticone.tasks.kpm;

import static org.junit.Assert.assertEquals;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartTable;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartTable.CLUSTER_TABLE_COLUMN;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultFormPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.standin.HostMain;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * KPM as a user runs it from the control panel on a clustering of three planted shapes whose
 * objects form chains in the network; the "up" and "down" chains are joined by one node without
 * data.
 */
public class KPMTaskFactoryTest {

	private static final double[][] SHAPES = { { 0, 2, 4, 6, 8 }, { 8, 6, 4, 2, 0 }, { 0, 4, 8, 4, 0 } };
	private static final String[] NAMES = { "up", "down", "peak" };
	private static final Set<String> UP = Set.of("up0", "up1", "up2", "up3"),
			DOWN = Set.of("down0", "down1", "down2", "down3");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostMain host;
	private TiCoNEClusteringResultPanel resultPanel;

	@Before
	public void setUp() throws Exception {
		// The fixed seed makes the noise and the clustering the same on every run.
		Random random = new Random(5);
		// x has no data row; it is the only link between the up and down chains.
		StringBuilder data = new StringBuilder(), edges = new StringBuilder("up3\tx\nx\tdown0\n");
		for (int s = 0; s < SHAPES.length; s++)
			for (int o = 0; o < 4; o++) {
				for (int sample = 0; sample < 2; sample++) {
					// Each row holds a name from shape, object and sample index, a sample label,
					// the object name (for example up0), and the five noisy values.
					data.append(NAMES[s] + o + sample + "\tsample" + sample + "\t" + NAMES[s] + o);
					for (double v : SHAPES[s])
						data.append("\t" + (v + random.nextGaussian() * 0.3));
					data.append("\n");
				}
				// Links each object to the previous one of the same shape, for example up0 -> up1
				// -> up2 -> up3.
				if (o > 0)
					edges.append(NAMES[s] + (o - 1) + "\t" + NAMES[s] + o + "\n");
			}
		File dataFile = this.folder.newFile("data.txt"), network = this.folder.newFile("network.tsv");
		Files.writeString(dataFile.toPath(), data.toString());
		Files.writeString(network.toPath(), edges.toString());
		this.host = new HostMain();
		this.host.startApp(HostMain.APP_ACTIVATOR);
		this.host.importNetwork(network);

		Component form = GUIUtility.getTiconePanel().getDataFormPanel();
		this.click(form, "Load from file");
		// The path field is found by being empty and the other field by showing 10, so both rely
		// on the form's defaults.
		this.field(form, "").setText(dataFile.getPath());
		this.field(form, "10").setText("3");
		((JSpinner) this.find(form, JSpinner.class).get(0)).setValue(5);
		this.click(form, "Start");
		// Starting the clustering makes its result panel the selected one.
		this.resultPanel = GUIUtility.getCurrentlySelectedResultPanel();
	}

	/**
	 * Breadth-first search over the tree, including the root itself.
	 */
	private List<Component> find(Component root, Class<?> type) {
		List<Component> found = new ArrayList<>(), todo = new ArrayList<>(List.of(root));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				todo.addAll(List.of(((Container) c).getComponents()));
		}
		return found;
	}

	/**
	 * Clicks only the first button whose text matches exactly, and fails if there is none.
	 */
	private void click(Component root, String text) {
		for (Component c : this.find(root, AbstractButton.class))
			if (text.equals(((AbstractButton) c).getText())) {
				((AbstractButton) c).doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private JTextField field(Component root, String text) {
		for (Component c : this.find(root, JTextField.class))
			if (text.equals(((JTextField) c).getText()))
				return (JTextField) c;
		throw new AssertionError("no field with " + text);
	}

	/**
	 * Chooses in the table of the clustering the clusters holding the given objects, then runs KPM
	 * from the control panel with k exception nodes.
	 */
	private void runKPM(int k, boolean perCluster, String... objects) {
		JTable table = (JTable) this.find(this.resultPanel.getBottomButtonPanel().getParent(), JTable.class).get(0);
		int id = ClusterChartTable.getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_ID),
				select = ClusterChartTable.getClusterTableColumnIndex(CLUSTER_TABLE_COLUMN.CLUSTER_SELECT);
		for (int row = 0; row < table.getRowCount(); row++) {
			ICluster cluster = (ICluster) table.getValueAt(row, id);
			boolean chosen = false;
			// A row is chosen if any given object is in its cluster; with no objects given, every
			// row is left unchosen.
			for (String object : objects)
				chosen |= this.resultPanel.getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns()
						.getClusterObjectMapping().getClusterObjects(cluster).stream()
						.anyMatch(o -> o.getName().equals(object));
			table.setValueAt(chosen, row, select);
		}
		Component kpmPanel = this.find(GUIUtility.getTiconePanel(), KPMPanel.class).get(0);
		// The k field is found by its text 4 and set back to 4 after the click, so the next call
		// can find it again.
		this.field(kpmPanel, "4").setText("" + k);
		((AbstractButton) this.find(kpmPanel, JCheckBox.class).get(0)).setSelected(perCluster);
		this.click(kpmPanel, "Find maximal connected components");
		this.field(kpmPanel, "" + k).setText("4");
	}

	private Set<Set<String>> subnetworks(KPMResultFormPanel form) {
		JTable table = (JTable) this.find(form, JTable.class).get(0);
		Set<Set<String>> found = new HashSet<>();
		for (int row = 0; row < table.getRowCount(); row++)
			found.add(Set.of(((String) table.getValueAt(row, 3)).split(", ")));
		return found;
	}

	private KPMResultFormPanel form(int index) {
		return (KPMResultFormPanel) this.resultPanel.getKpmResultsTabPanel().getComponentAt(index);
	}

	private Set<String> selectedNodes() {
		CyNetwork network = this.host.services.getCyApplicationManager().getCurrentNetwork();
		Set<String> selected = new HashSet<>();
		for (CyNode node : network.getNodeList())
			if (network.getRow(node).get(CyNetwork.SELECTED, Boolean.class))
				selected.add(network.getRow(node).get(CyNetwork.NAME, String.class));
		return selected;
	}

	@Test
	public void kpmOnChosenClustersGivesTheirSubnetworksInTheResultPanel() throws Exception {
		this.runKPM(0, false, "up0", "down0");
		KPMResultFormPanel form = this.form(0);
		// With k = 0 the two chosen clusters give their own chains.
		assertEquals(Set.of(UP, DOWN), this.subnetworks(form));

		JTable table = (JTable) this.find(form, JTable.class).get(0);
		// Both rows are selected; the union covers both chains, and the core is empty because the
		// chains share no node.
		table.setRowSelectionInterval(0, 1);
		this.click(form, "Show union");
		Set<String> both = new HashSet<>(UP);
		both.addAll(DOWN);
		assertEquals(both, this.selectedNodes());
		this.click(form, "Show core");
		assertEquals(Set.of(), this.selectedNodes());

		// the node without data joins the two chains
		this.runKPM(2, false, "up0", "down0");
		Set<String> joined = new HashSet<>(both);
		joined.add("x");
		// With k = 2 the exception node x merges the chains into a single subnetwork.
		assertEquals(Set.of(joined), this.subnetworks(this.form(1)));

		// one run per cluster: x joins nothing to a single chain
		this.runKPM(2, true, "up0", "down0");
		// The two earlier runs made two tabs, and the per-cluster run adds one tab per chosen
		// cluster.
		assertEquals(4, this.resultPanel.getKpmResultsTabPanel().getTabCount());
		assertEquals(Set.of(Set.of(UP), Set.of(DOWN)),
				Set.of(this.subnetworks(this.form(2)), this.subnetworks(this.form(3))));
	}

	@Test
	public void noClusterChosenGivesItsMessageAndNoResult() throws Exception {
		// The message dialog needs a display, so the test is skipped when headless.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		List<Object> messages = new CopyOnWriteArrayList<>();
		// Windows open before the run are recorded so that only new message dialogs are read and
		// closed.
		List<Window> earlier = List.of(Window.getWindows());
		// looks for the message on the event thread, which runs it while the message waits
		Timer closer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !earlier.contains(w) && !this.find(w, JOptionPane.class).isEmpty()) {
					messages.add(((JOptionPane) this.find(w, JOptionPane.class).get(0)).getMessage());
					w.dispose();
				}
		});
		closer.start();
		SwingUtilities.invokeAndWait(() -> this.runKPM(0, false));
		closer.stop();
		assertEquals(List.of("You must select at least one pattern to run KPM on!"), messages);
		// No result tab is added when no cluster is chosen.
		assertEquals(0, this.resultPanel.getKpmResultsTabPanel().getTabCount());

		// the blank rows of the control panel's result table show nothing
		Component kpmPanel = this.find(GUIUtility.getTiconePanel(), KPMPanel.class).get(0);
		((JTable) this.find(kpmPanel, JTable.class).get(0)).setRowSelectionInterval(0, 0);
		this.click(kpmPanel, "Show union");
		this.click(kpmPanel, "Show core");
		// Neither button selects any node.
		assertEquals(Set.of(), this.selectedNodes());
	}
}
