package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.DiscretizePrototypeWithStepsize;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.main.DataFormPanel;
import dk.garvidor.imada.ticone.io.LoadDataMethod;
import dk.garvidor.imada.ticone.preprocessing.calculation.AbsoluteValues;
import dk.garvidor.imada.ticone.tasks.clustering.ClusterObjectsTaskFactory;
import dk.garvidor.imada.ticone.tasks.coloring.ColorNodesWithGradientTask;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.tuple.Pair;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskIterator;

/**
 * What the control panel and the result panels do with a clustering: load its data, compute its
 * next iteration and show it on the network.
 */
public class ClusteringActionsUtility {

	/**
	 * The number of steps between the smallest and largest value of the data to which prototypes
	 * are rounded.
	 */
	private static final int DISCRETIZATION_STEPS = 100;

	/**
	 * Loads the data chosen in the control panel into the clustering: the original values are
	 * clustered, and prototypes are rounded to steps over the value range of the data.
	 */
	public static void initializeTimeSeriesData(TiCoNECytoscapeClusteringResult utils) throws IOException {
		LoadDataMethod loadDataMethod = GUIUtility.getLoadDataMethod();
		List<? extends ITimeSeriesObject> timeSeriesDatas = loadDataMethod.loadData();
		utils.setLoadDataMethod(loadDataMethod);
		utils.setAbstractTimeSeriesPreprocessor(new AbsoluteValues());
		utils.initializePatternCalculation(timeSeriesDatas);
		utils.setDiscretizePatternFunction(new DiscretizePrototypeWithStepsize(utils.getMinValueInDataset(),
				utils.getMaxValueInDataset(), DISCRETIZATION_STEPS));
		utils.setIdMapMethod(new IdMapMethod());
	}

	/**
	 * Computes the clustering's next iteration in the host's task manager; its first iteration
	 * opens it in a new tab of the clusterings, and the control panel prepares the next clustering.
	 */
	public static void doTimeSeriesComputingAction(TiCoNECytoscapeClusteringResult utils) {
		DataFormPanel dataFormPanel = GUIUtility.getTiconePanel().getDataFormPanel();
		if (utils == dataFormPanel.getUtils())
			dataFormPanel.setUtils(new TiCoNECytoscapeClusteringResult());
		CyTiCoNEActivator.getAppAdapter().getTaskManager()
				.execute(new ClusterObjectsTaskFactory(utils).createTaskIterator());
	}

	/**
	 * "Color Nodes": the nodes of the objects of the selected clusters of the selected clustering
	 * (of all its clusters if none is selected) get their cluster's colour on the current network
	 * view of the host.
	 */
	public static void visualizeAction() {
		CyApplicationManager applicationManager = CyTiCoNEActivator.getAppAdapter().getCyApplicationManager();
		CyNetworkView networkView = applicationManager.getCurrentNetworkView();
		if (networkView == null) {
			JOptionPane.showMessageDialog(null, "Import a network to color its nodes.", "Color Nodes",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		TiCoNEClusteringResultPanel resultPanel = GUIUtility.getCurrentlySelectedResultPanel();
		IClusterObjectMapping clustering = resultPanel.getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();
		List<ICluster> clusters = new ArrayList<>(resultPanel.getClusterChartTable().getSelectedClusters());
		if (clusters.isEmpty())
			clusters = new ArrayList<>(clustering.clusterSet());
		TaskIterator taskIterator = new TaskIterator();
		for (ICluster cluster : clusters) {
			Set<String> toColor = new HashSet<>();
			for (ITimeSeriesObject object : clustering.getClusterObjects(cluster))
				toColor.add(object.getName());
			Color color = ClusterChartContainer.getClusterColor(cluster);
			taskIterator.append(new ColorNodesWithGradientTask(networkView.getModel(), networkView, toColor,
					Pair.of(color, color)));
		}
		CyTiCoNEActivator.getAppAdapter().getTaskManager().execute(taskIterator);
	}
}
