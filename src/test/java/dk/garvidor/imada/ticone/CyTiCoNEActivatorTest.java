/*
 * Starts the app's activator inside a host and checks what it registers: the app adapter and chart
 * factory, the three east panels in order, the single menu action, and the network and table
 * handlers. The handlers are then exercised by importing a small network file and a table file and
 * recording the events they fire.
 */
package dk.garvidor.imada.ticone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.standin.HostMain;
import org.junit.Test;

import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.NetworkAddedOrDeletedHandler;
import dk.garvidor.imada.ticone.util.TableCreatedOrDeletedHandler;

public class CyTiCoNEActivatorTest {

	@Test
	public void startRegistersPanelsMenuAndHandlersInTheHost() throws Exception {
		HostMain host = new HostMain();
		// Running the activator sets the static state that getAppAdapter and
		// getCustomChartListener read, so both lookups are only valid after this call.
		host.startApp(HostMain.APP_ACTIVATOR);
		assertSame(host.services, CyTiCoNEActivator.getAppAdapter());
		assertNotNull(CyTiCoNEActivator.getCustomChartListener().getFactory());

		List<String> east = new ArrayList<>();
		for (CytoPanelComponent c : host.services.context.getServices(CytoPanelComponent.class))
			if (c.getCytoPanelName() == CytoPanelName.EAST)
				east.add(c.getTitle());
		// List equality also checks order, so the panels must be registered in the order
		// Clusterings, Connectivity, Comparisons.
		assertEquals(List.of("Clusterings", "Connectivity", "Comparisons"), east);
		// Index 0 covers panels of every CytoPanelName, so the clusterings results panel must be
		// the first panel registered at all.
		assertSame(GUIUtility.getTiconeClusteringsResultsPanel(),
				host.services.context.getServices(CytoPanelComponent.class).get(0));
		List<AbstractCyAction> actions = host.services.context.getServices(AbstractCyAction.class);
		assertEquals(1, actions.size());
		assertEquals("Apps.TiCoNE", actions.get(0).getPreferredMenu());

		// Both listeners append to one list, so the expected list also fixes the event order: the
		// network event first, then the table event, matching the import order below.
		List<String> seen = new ArrayList<>();
		host.services.context.getServices(NetworkAddedOrDeletedHandler.class).get(0)
				.addNetworkAddedListener(e -> seen.add("network " + e.getNetwork().getNodeCount()));
		host.services.context.getServices(TableCreatedOrDeletedHandler.class).get(0)
				.addTableAddedListener(e -> seen.add("table " + e.getTable().getTitle()));
		File net = File.createTempFile("net", ".tsv"), table = File.createTempFile("table", ".tsv");
		// The two edges a-b and b-c share node b, so the imported network has 3 nodes, hence
		// "network 3".
		Files.writeString(net.toPath(), "a\tb\nb\tc\n");
		Files.writeString(table.toPath(), "id\tt1\na\t1.0\n");
		host.importNetwork(net);
		host.importTable(table);
		assertEquals(List.of("network 3", "table " + table.getName()), seen);
	}
}
