// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.app;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.TaskManager;

/** One object holding the host's services. */
public interface CyAppAdapter {
	/**
	 * Cytoscape's CyAppAdapter also offers further services, such as getCyEventHelper and
	 * getCySessionManager; this stub declares only these getters.
	 */
	CyApplicationManager getCyApplicationManager();

	CyNetworkFactory getCyNetworkFactory();

	CyNetworkManager getCyNetworkManager();

	CyNetworkViewFactory getCyNetworkViewFactory();

	CyNetworkViewManager getCyNetworkViewManager();

	CyTableFactory getCyTableFactory();

	CyTableManager getCyTableManager();

	CyLayoutAlgorithmManager getCyLayoutAlgorithmManager();

	TaskManager getTaskManager();

	RenderingEngineManager getRenderingEngineManager();

	VisualMappingManager getVisualMappingManager();

	VisualStyleFactory getVisualStyleFactory();

	VisualMappingFunctionFactory getVisualMappingFunctionDiscreteFactory();

	VisualMappingFunctionFactory getVisualMappingFunctionContinuousFactory();

	VisualMappingFunctionFactory getVisualMappingFunctionPassthroughFactory();
}
