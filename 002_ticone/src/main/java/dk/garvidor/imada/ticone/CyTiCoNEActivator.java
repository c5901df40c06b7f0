package dk.garvidor.imada.ticone;

import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEConnectivityResultsPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.NetworkAddedOrDeletedHandler;
import dk.garvidor.imada.ticone.util.TableCreatedOrDeletedHandler;

import java.util.Properties;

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
		appAdapter = getService(bc, CyAppAdapter.class);
		customChartListener = new CustomChartListener();
		customChartListener.addCustomGraphicsFactory(getService(bc, CyCustomGraphics2Factory.class));

		TiCoNEClusteringResultsPanel clusteringsResultsPanel = new TiCoNEClusteringResultsPanel();
		GUIUtility.setTiconeClusteringsResultsPanel(clusteringsResultsPanel);
		registerService(bc, clusteringsResultsPanel, CytoPanelComponent.class, new Properties());
		TiCoNEConnectivityResultsPanel connectivityResultsPanel = new TiCoNEConnectivityResultsPanel();
		GUIUtility.setTiconeConnectivityResultsPanel(connectivityResultsPanel);
		registerService(bc, connectivityResultsPanel, CytoPanelComponent.class, new Properties());

		registerService(bc, new MenuTransClustPath(appAdapter.getCyApplicationManager(), "Set TransClust path"),
				AbstractCyAction.class, new Properties());

		registerAllServices(bc, new NetworkAddedOrDeletedHandler(), new Properties());
		registerAllServices(bc, new TableCreatedOrDeletedHandler(), new Properties());
	}
}
