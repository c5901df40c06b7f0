/*
 * Starts the app when the host calls start with its bundle context. The host's app adapter and a
 * custom graphics factory are fetched from that context and kept in static fields, which other
 * classes read through the getters. The network factories and managers go to CyNetworkUtil. Each
 * results and control panel is stored in GUIUtility and registered as a CytoPanelComponent. A menu
 * action, a layout algorithm, network and table event handlers, and a session save and load
 * handler are then registered. Both static fields stay null until start has run.
 */
package dk.garvidor.imada.ticone;

import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEConnectivityResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEPanel;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.NetworkAddedOrDeletedHandler;
import dk.garvidor.imada.ticone.util.TableCreatedOrDeletedHandler;

import java.util.Properties;

import javax.swing.SwingUtilities;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2Factory;
import org.osgi.framework.BundleContext;

/**
 * The app's start: the host calls start with its services. The services are kept for the app's
 * parts, and the app's panels, menu and event handlers are registered with the host.
 */
public class CyTiCoNEActivator extends AbstractCyActivator {

	/**
	 * Static, so any class can reach the host's services through getAppAdapter without holding
	 * this activator.
	 */
	private static CyAppAdapter appAdapter;
	private static CustomChartListener customChartListener;

	public static CyAppAdapter getAppAdapter() {
		return appAdapter;
	}

	public static CustomChartListener getCustomChartListener() {
		return customChartListener;
	}

	@Override
	public void start(BundleContext bc) throws Exception {
		// The adapter must be fetched before anything else, because the network setup below and
		// the menu action read from it.
		appAdapter = getService(bc, CyAppAdapter.class);
		customChartListener = new CustomChartListener();
		// Node colouring builds its gradients from the factory kept here, which it reaches through
		// getCustomChartListener.
		customChartListener.addCustomGraphicsFactory(getService(bc, CyCustomGraphics2Factory.class));
		CyNetworkUtil.setNetworkFactory(appAdapter.getCyNetworkFactory());
		CyNetworkUtil.setNetworkManager(appAdapter.getCyNetworkManager());
		CyNetworkUtil.setNetworkViewFactory(appAdapter.getCyNetworkViewFactory());
		CyNetworkUtil.setNetworkViewManager(appAdapter.getCyNetworkViewManager());
		CyNetworkUtil.setApplicationManager(appAdapter.getCyApplicationManager());

		TiCoNEClusteringResultsPanel clusteringsResultsPanel = new TiCoNEClusteringResultsPanel();
		// Each panel is stored in GUIUtility as well as registered, so other code reaches the same
		// instance the host displays.
		GUIUtility.setTiconeClusteringsResultsPanel(clusteringsResultsPanel);
		registerService(bc, clusteringsResultsPanel, CytoPanelComponent.class, new Properties());
		TiCoNEConnectivityResultsPanel connectivityResultsPanel = new TiCoNEConnectivityResultsPanel();
		GUIUtility.setTiconeConnectivityResultsPanel(connectivityResultsPanel);
		registerService(bc, connectivityResultsPanel, CytoPanelComponent.class, new Properties());

		TiCoNEPanel ticonePanel = new TiCoNEPanel();
		GUIUtility.setTiconePanel(ticonePanel);
		registerService(bc, ticonePanel, CytoPanelComponent.class, new Properties());
		dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel comparisonResultsPanel = new dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel();
		GUIUtility.setTiconeComparisonResultsPanel(comparisonResultsPanel);
		registerService(bc, comparisonResultsPanel, CytoPanelComponent.class, new Properties());
		// the connectivity form's network list follows the networks of the host
		registerAllServices(bc, GUIUtility.getClusterConnectivityFormPanel(), new Properties());

		registerService(bc, new MenuTransClustPath(appAdapter.getCyApplicationManager(), "Set TransClust path"),
				AbstractCyAction.class, new Properties());
		registerService(bc, new dk.garvidor.imada.ticone.comparison.ClusteringComparisonLayout(),
				org.cytoscape.view.layout.CyLayoutAlgorithm.class, new Properties());

		// the control panel's selectors follow the networks and tables of the host
		NetworkAddedOrDeletedHandler networkHandler = new NetworkAddedOrDeletedHandler();
		// Host events may arrive off the Swing event thread, so invokeLater moves the selector
		// refresh onto it, as Swing components require.
		networkHandler.addNetworkAddedListener(
				e -> SwingUtilities.invokeLater(ticonePanel.getDataFormPanel()::updateNetworkSelector));
		networkHandler.addNetworkAboutToBeDestroyedListener(
				e -> SwingUtilities.invokeLater(ticonePanel.getDataFormPanel()::updateNetworkSelector));
		// The same handler is handed to CyNetworkUtil and registered with the host, so the host
		// delivers network events to it.
		CyNetworkUtil.setNetworkEventHandler(networkHandler);
		registerAllServices(bc, networkHandler, new Properties());
		TableCreatedOrDeletedHandler tableHandler = new TableCreatedOrDeletedHandler();
		// Tables follow the same pattern as networks: creation and deletion both refresh the table
		// selector on the event thread.
		tableHandler.addTableAddedListener(
				e -> SwingUtilities.invokeLater(ticonePanel.getDataFormPanel()::updateTableSelector));
		tableHandler.addTableAboutToBeDeletedListener(
				e -> SwingUtilities.invokeLater(ticonePanel.getDataFormPanel()::updateTableSelector));
		registerAllServices(bc, tableHandler, new Properties());
		// the app's results go into the host's sessions and come back from them
		registerAllServices(bc, new dk.garvidor.imada.ticone.util.MySaveAndLoadSession(), new Properties());
	}
}
