/*
 * Starts the host with the app, clusters planted data into a clustering, and then drives the
 * connectivity form as a user would. Each run writes an edge list, imports it as a network, sets
 * the form's combo box, cluster list and text fields, and then clicks its buttons. The checks read
 * from networks whose names end in "(Directed)" and "(Undirected)", from the task's inter-edge
 * count table, and from the Connectivity results panel.
 */
package dk.garvidor.imada.ticone.tasks.clusterconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.panels.connectivity.TiCoNEClusteringConnectivityResultPanel;
import dk.garvidor.imada.ticone.gui.panels.inference.ClusterConnectivityFormPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.standin.HostMain;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connectivity job as a user starts it: the control panel's connectivity form with a network of
 * the host, the clusters of a clustering and a number of permutations.
 */
public class ClusterConnectivityTaskFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostMain host;
	private TiCoNECytoscapeClusteringResult clustering;

	@Before
	public void setUp() throws Exception {
		this.host = new HostMain();
		this.host.startApp(HostMain.APP_ACTIVATOR);
		this.clustering = PlantedClusterings.cluster(this.host,
				PlantedClusterings.writeData(this.folder.newFile("data.txt")), 14);
	}

	/**
	 * Walks the component tree breadth first by appending children to the list being scanned; the
	 * index loop sees the newly added entries, where a for-each loop would fail on the growing
	 * list.
	 */
	private List<Component> components(Component root) {
		List<Component> all = new ArrayList<>(List.of(root));
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof Container)
				all.addAll(List.of(((Container) all.get(i)).getComponents()));
		return all;
	}

	/**
	 * Imports the network, chooses it and all clusters in the form, and runs the analysis.
	 */
	private void analyze(String edges, int permutations) throws Exception {
		File file = this.folder.newFile();
		Files.writeString(file.toPath(), edges);
		CyNetwork network = this.host.importNetwork(file);
		ClusterConnectivityFormPanel form = GUIUtility.getClusterConnectivityFormPanel();
		form.updateClusterJList(this.clustering);
		for (Component c : this.components(form.getMainPanel())) {
			// The network is chosen by its toString, the first three list entries are selected,
			// and every text field gets the permutation count.
			if (c instanceof JComboBox)
				((JComboBox<?>) c).setSelectedItem(network.toString());
			else if (c instanceof JList)
				((JList<?>) c).setSelectionInterval(0, 2);
			else if (c instanceof JTextField)
				((JTextField) c).setText(String.valueOf(permutations));
		}
		// Buttons are clicked in a second pass so that every field is already set; every button in
		// the panel is clicked.
		for (Component c : this.components(form.getMainPanel()))
			if (c instanceof JButton)
				((JButton) c).doClick();
	}

	/**
	 * Returns the first network whose name ends with the suffix, and fails the test if there is
	 * none.
	 */
	private CyNetwork network(String suffix) {
		for (CyNetwork n : this.host.services.getCyNetworkManager().getNetworkSet())
			if (n.getRow(n).get(CyNetwork.NAME, String.class).endsWith(suffix))
				return n;
		throw new AssertionError("no network " + suffix);
	}

	/**
	 * Direction matters: the source and target names must match in that order.
	 */
	private CyRow edge(CyNetwork network, String source, String target) {
		for (CyEdge e : network.getEdgeList())
			if (network.getRow(e.getSource()).get(CyNetwork.NAME, String.class).equals(source)
					&& network.getRow(e.getTarget()).get(CyNetwork.NAME, String.class).equals(target))
				return network.getRow(e);
		throw new AssertionError("no edge " + source + " -> " + target);
	}

	/**
	 * Base-2 logarithm from natural logarithms, used for the log-odds values.
	 */
	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	@Test
	public void countsExpectedCountsLogOddsAndPValuesOfChosenClusters() throws Exception {
		// 9 nodes; "x" is in no cluster, up4, up5 and the other objects are no nodes
		this.analyze("up0\tdown0\nup1\tdown1\nup2\tdown2\nup0\tup1\ndown0\tpeak0\nx\tup3\n", 20);
		ICluster upCluster = PlantedClusterings.clusterOf(this.clustering, "up0");
		ICluster downCluster = PlantedClusterings.clusterOf(this.clustering, "down0");
		String up = upCluster.getName(), down = downCluster.getName();

		// expected edges from up to down: the out-degrees of up's nodes over all 9 nodes, times
		// down's 6 objects: (2 + 1 + 1) / 9 * 6
		CyRow upDown = this.edge(this.network("(Directed)"), up, down);
		// up0 -> down0, up1 -> down1 and up2 -> down2; up0 -> up1 is counted separately as up to
		// up.
		assertEquals(3, (int) upDown.get("count", Integer.class));
		assertEquals(24.0 / 9, upDown.get("expected", Double.class), 1e-9);
		assertEquals(log2(3 / (24.0 / 9)), upDown.get("log-odds", Double.class), 1e-9);
		double p = upDown.get("p", Double.class);
		assertTrue(p >= 0 && p <= 1);
		CyRow downUp = this.edge(this.network("(Directed)"), down, up);
		assertEquals(0, (int) downUp.get("count", Integer.class));
		// down's only outgoing edge is down0 -> peak0: 1 / 9 * 6 = 6 / 9.
		assertEquals(6.0 / 9, downUp.get("expected", Double.class), 1e-9);
		CyRow upUp = this.edge(this.network("(Directed)"), up, up);
		assertEquals(1, (int) upUp.get("count", Integer.class));

		// either direction: 3 + 0 edges, expected 24/9 + 6/9
		CyNetwork undirected = this.network("(Undirected)");
		// The undirected network holds the pair once, with the cluster of lower number as the
		// source.
		CyRow between = upCluster.getClusterNumber() < downCluster.getClusterNumber()
				? this.edge(undirected, up, down)
				: this.edge(undirected, down, up);
		assertEquals(3, (int) between.get("count", Integer.class));
		assertEquals(30.0 / 9, between.get("expected", Double.class), 1e-9);
		assertEquals(log2(3 / (30.0 / 9)), between.get("log-odds", Double.class), 1e-9);

		// the task's own table and the tab in Connectivity
		CyTable table = null;
		for (CyTable t : this.host.services.getCyTableManager().getAllTables(true))
			if (t.getTitle().equals("Cluster Connectivity: Inter-Edge Counts"))
				table = t;
		CyRow row = table.getMatchingRows("Source Cluster", up).stream()
				.filter(r -> r.get("Target Cluster", String.class).equals(down)).findFirst().get();
		assertEquals(3.0, row.get("Out", Double.class), 0);
		// 24 / 9 = 2.6667 is stored rounded to three decimals.
		assertEquals(2.667, row.get("E(Out)", Double.class), 0);
		// In counts the down -> up edges, of which there are none.
		assertEquals(0.0, row.get("In", Double.class), 0);
		// One analysis adds one tab.
		assertEquals(1, GUIUtility.getTiconeConnectivityResultsPanel().getTabCount());
		assertTrue(GUIUtility.getTiconeConnectivityResultsPanel()
				.getComponentAt(0) instanceof TiCoNEClusteringConnectivityResultPanel);
	}

	@Test
	public void aPermutedNetworkHasAsManyEdgesAsTheNetwork() throws Exception {
		// each round gives every edge the target of an edge drawn from all edges: up's three edges
		// all reach down in (3/8)^3 of the rounds
		this.analyze("up0\tdown0\nup1\tdown1\nup2\tdown2\npeak0\tpeak1\npeak1\tpeak2\npeak2\tpeak3\npeak3\tpeak0\npeak0\tpeak2\n", 200);
		String up = PlantedClusterings.clusterOf(this.clustering, "up0").getName();
		String down = PlantedClusterings.clusterOf(this.clustering, "down0").getName();
		// (3/8)^3 is about 0.053, so the bound of 0.15 leaves room for the randomness of 200
		// rounds.
		assertTrue(this.edge(this.network("(Directed)"), up, down).get("p", Double.class) < 0.15);
	}

	@Test
	public void zeroPermutationsGiveNoPValue() throws Exception {
		this.analyze("up0\tdown0\n", 0);
		String up = PlantedClusterings.clusterOf(this.clustering, "up0").getName();
		String down = PlantedClusterings.clusterOf(this.clustering, "down0").getName();
		// With no rounds there is nothing to compare, and p is NaN.
		assertTrue(Double.isNaN(this.edge(this.network("(Directed)"), up, down).get("p", Double.class)));
	}

	@Test
	public void aNetworkOfOneEdgeIsItsOwnPermutation() throws Exception {
		// the only edge is always its own partner and keeps its target
		this.analyze("up0\tdown0\n", 20);
		String up = PlantedClusterings.clusterOf(this.clustering, "up0").getName();
		String down = PlantedClusterings.clusterOf(this.clustering, "down0").getName();
		// Each round repeats the observed count, which matches a p value of exactly 1.
		assertEquals(1, this.edge(this.network("(Directed)"), up, down).get("p", Double.class), 0);
	}
}
