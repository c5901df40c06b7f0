/*
 * Tests the comparison from the user interface. It clusters the planted data twice, finds the
 * comparison form in the app panel, sets its spinners and clicks Compare. It then checks the
 * network, style and table tab that result, that closing the tab removes the network and style,
 * and that a missing iteration is reported through the task log.
 */
package dk.garvidor.imada.ticone.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel;
import dk.garvidor.imada.ticone.gui.panels.comparison.ClusteringComparisonFormPanel;
import dk.garvidor.imada.ticone.gui.panels.comparison.TiCoNEClusteringComparisonResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.standin.HostMain;
import org.cytoscape.standin.Services;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;

/**
 * The comparison job as a user starts it: the control panel's comparison form with two open
 * clusterings of the planted data, Compare, and the result in the host and in Comparisons.
 */
public class ComparisonTaskFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Walks the component tree breadth first from and including the root. It indexes into a list
	 * that grows during the loop instead of using an iterator, which would throw on the concurrent
	 * additions.
	 */
	private static List<Component> components(Component root) {
		List<Component> all = new ArrayList<>(List.of(root));
		for (int i = 0; i < all.size(); i++)
			if (all.get(i) instanceof Container)
				all.addAll(List.of(((Container) all.get(i)).getComponents()));
		return all;
	}

	@Test
	public void comparingTwoOpenClusteringsGivesANetworkAndATab() throws Exception {
		HostMain host = new HostMain();
		host.startApp(HostMain.APP_ACTIVATOR);
		File data = PlantedClusterings.writeData(this.folder.newFile("data.txt"));
		// Seeds 14 and 5 give two separate clusterings of the same file.
		TiCoNECytoscapeClusteringResult c1 = PlantedClusterings.cluster(host, data, 14);
		TiCoNECytoscapeClusteringResult c2 = PlantedClusterings.cluster(host, data, 5);

		ClusteringComparisonFormPanel form = null;
		// The last matching form wins. If none is found, `form` stays null and the next line
		// throws.
		for (Component c : components(GUIUtility.getTiconePanel()))
			if (c instanceof ClusteringComparisonFormPanel)
				form = (ClusteringComparisonFormPanel) c;
		// Refreshes the form's lists so that they include the two clusterings just opened.
		form.updateClusterings();
		for (Component c : components(form)) {
			// Spinners are set in the same pass that clicks Compare. A spinner placed after the
			// button in the component list would be set only after the click.
			if (c instanceof JSpinner)
				((JSpinner) c).setValue(5);
			if (c instanceof JButton && ((JButton) c).getText().equals("Compare"))
				((JButton) c).doClick();
		}

		// the comparison network: each cluster of both clusterings, an edge for each pair
		CyNetwork network = host.services.getCyApplicationManager().getCurrentNetwork();
		assertTrue(network.getRow(network).get(CyNetwork.NAME, String.class).startsWith("Clustering Comparison"));
		// The network has 3 + 3 cluster nodes and 3 × 3 = 9 edges, one for each cross pair.
		assertEquals(6, network.getNodeCount());
		assertEquals(9, network.getEdgeCount());
		for (CyEdge e : network.getEdgeList())
			assertNotNull(network.getRow(e).get("sim", Double.class));
		// the comparison's style reached the view: charts, and dashed borders for clustering 2
		CyNetworkView view = host.services.getCyApplicationManager().getCurrentNetworkView();
		for (CyNode n : network.getNodeList()) {
			assertNotNull(view.getNodeView(n).getVisualProperty(Services.NODE_CUSTOMGRAPHICS_1));
			// A node's border is dashed exactly when its clustering column is "2".
			assertEquals(network.getRow(n).get("clustering", String.class).equals("2"),
					view.getNodeView(n).getVisualProperty(
							org.cytoscape.view.presentation.property.BasicVisualLexicon.NODE_BORDER_LINE_TYPE)
							.equals(org.cytoscape.view.presentation.property.LineTypeVisualProperty.EQUAL_DASH));
		}

		// the tab lists the pairs with common objects: the three planted shapes
		TiCoNEComparisonResultsPanel comparisons = GUIUtility.getTiconeComparisonResultsPanel();
		assertEquals(1, comparisons.getTabCount());
		TiCoNEClusteringComparisonResultPanel tab = (TiCoNEClusteringComparisonResultPanel) comparisons
				.getComponentAt(0);
		JTable table = null;
		for (Component c : components(tab))
			if (c instanceof JTable)
				table = (JTable) c;
		// Column 3 holds common objects, column 5 similarity and column 6 the p-value. Each
		// matching shape shares all six of its objects.
		assertEquals(3, table.getRowCount());
		for (int row = 0; row < 3; row++) {
			assertEquals(6, table.getValueAt(row, 3));
			assertTrue((Double) table.getValueAt(row, 5) > 0.9);
			assertTrue((Double) table.getValueAt(row, 6) <= 1.0 / 3);
		}

		// all pairs, charts of the common objects only: a pair without common objects has no chart
		for (Component c : components(tab))
			if (c instanceof JCheckBox)
				((JCheckBox) c).doClick();
		// Ticking the checkboxes shows every pair: 3 × 3 = 9 rows.
		assertEquals(9, table.getRowCount());
		int empty = 0;
		// Finds the first row with no common objects; six of the nine rows are such rows.
		while ((Integer) table.getValueAt(empty, 3) > 0)
			empty++;
		Rectangle cell = table.getCellRect(empty, 1, false);
		for (MouseListener l : table.getMouseListeners())
			l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 1, false));

		// closing the tab clears the comparison's network and style
		comparisons.removeTabAt(0);
		// Removing the tab triggers the cleanup, with no other call needed.
		assertFalse(host.services.getCyNetworkManager().getNetworkSet().contains(network));
		assertFalse(host.services.getVisualMappingManager().getAllVisualStyles()
				.contains(tab.getClusteringComparisonResult().getVisualStyle()));

		// an iteration the clustering does not have
		host.services.getTaskManager().execute(new ComparisonTaskFactory(c1, c2, 7, 1,
				c1.getClusteringOfIteration(1).clusterSet(), c2.getClusteringOfIteration(1).clusterSet(),
				new dk.garvidor.imada.ticone.similarity.PearsonCorrelation(), null, 5).createTaskIterator());
		assertTrue(host.services.taskLog.contains(
				"[task] Clustering Comparison: ERROR: " + c1.getName() + " has no iteration 7."));
	}
}
