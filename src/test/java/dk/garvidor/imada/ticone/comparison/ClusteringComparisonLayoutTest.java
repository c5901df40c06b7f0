/*
 * Tests the app's "clusteringComparisonLayout" after starting the app in the host. It builds a
 * three-node network whose nodes carry a name and a "clustering" column value, runs the layout
 * over all node views, and reads back the node coordinates.
 */
package dk.garvidor.imada.ticone.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.standin.HostMain;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.Test;

public class ClusteringComparisonLayoutTest {

	@Test
	public void theAppsLayoutPlacesTheTwoClusteringsApart() throws Exception {
		HostMain host = new HostMain();
		host.startApp(HostMain.APP_ACTIVATOR);
		CyNetwork network = host.services.getCyNetworkFactory().createNetwork();
		network.getDefaultNodeTable().createColumn("clustering", String.class, false);
		// Each node is given a name and a clustering ID; only the second node belongs to
		// clustering 2.
		String[][] nodes = { { "(1) Cluster 1", "1" }, { "(2) Cluster 7", "2" }, { "(1) Cluster 2", "1" } };
		CyNode[] cyNodes = new CyNode[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			cyNodes[i] = network.addNode();
			network.getRow(cyNodes[i]).set("name", nodes[i][0]);
			network.getRow(cyNodes[i]).set("clustering", nodes[i][1]);
		}
		CyNetworkView view = host.services.getCyNetworkViewFactory().createNetworkView(network);
		// The layout is fetched by name from the host's layout manager, with a null layout
		// context. The layout runs over every node view and uses the "clustering" column.
		host.services.getTaskManager().execute(host.services.getCyLayoutAlgorithmManager()
				.getLayout("clusteringComparisonLayout")
				.createTaskIterator(view, null, new HashSet<>(view.getNodeViews()), "clustering"));

		double[] x = new double[nodes.length], y = new double[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			x[i] = view.getNodeView(cyNodes[i]).getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
			y[i] = view.getNodeView(cyNodes[i]).getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
		}
		// clustering 1 in one column, ordered by name, clustering 2 in a column beside it
		assertEquals(x[0], x[2], 0);
		// Clustering 2's column lies to the right of clustering 1's.
		assertTrue(x[1] > x[0]);
		// Within clustering 1, "Cluster 2" is placed below "Cluster 1".
		assertTrue(y[2] > y[0]);
	}
}
