package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEConnectivityResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.main.BottomButtonPanel;
import dk.garvidor.imada.ticone.io.LoadDataMethod;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.cytoscape.model.CyNetwork;

/**
 * The app's screens, kept for the parts that work on them, and the settings of the control panel.
 */
public class GUIUtility {

	private static TiCoNEPanel ticonePanel;
	private static BottomButtonPanel bottomButtonPanel;
	private static TiCoNEClusteringResultsPanel ticoneClusteringsResultsPanel;
	private static TiCoNEConnectivityResultsPanel ticoneConnectivityResultsPanel;

	public static TiCoNEPanel getTiconePanel() {
		return ticonePanel;
	}

	public static void setTiconePanel(TiCoNEPanel panel) {
		ticonePanel = panel;
	}

	/**
	 * The buttons of the result panel shown last.
	 */
	public static void setBottomButtonPanel(BottomButtonPanel panel) {
		bottomButtonPanel = panel;
	}

	public static TiCoNEClusteringResultsPanel getTiconeClusteringsResultsPanel() {
		return ticoneClusteringsResultsPanel;
	}

	public static void setTiconeClusteringsResultsPanel(TiCoNEClusteringResultsPanel panel) {
		ticoneClusteringsResultsPanel = panel;
	}

	public static TiCoNEConnectivityResultsPanel getTiconeConnectivityResultsPanel() {
		return ticoneConnectivityResultsPanel;
	}

	public static void setTiconeConnectivityResultsPanel(TiCoNEConnectivityResultsPanel panel) {
		ticoneConnectivityResultsPanel = panel;
	}

	private static dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel ticoneComparisonResultsPanel;

	public static dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel getTiconeComparisonResultsPanel() {
		return ticoneComparisonResultsPanel;
	}

	public static void setTiconeComparisonResultsPanel(dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel panel) {
		ticoneComparisonResultsPanel = panel;
	}

	private static dk.garvidor.imada.ticone.gui.panels.inference.ClusterConnectivityFormPanel clusterConnectivityFormPanel;

	/**
	 * The control panel's connectivity form, which the host tells of added and destroyed networks.
	 */
	public static dk.garvidor.imada.ticone.gui.panels.inference.ClusterConnectivityFormPanel getClusterConnectivityFormPanel() {
		return clusterConnectivityFormPanel;
	}

	public static void setClusterConnectivityFormPanel(dk.garvidor.imada.ticone.gui.panels.inference.ClusterConnectivityFormPanel panel) {
		clusterConnectivityFormPanel = panel;
	}

	/**
	 * A result's tab was closed: the results panels are laid out and drawn again without it.
	 */
	public static void removeTiconeResultsPanel(TiCoNEResultPanel resultPanel) {
		for (JComponent panel : new JComponent[] { ticoneClusteringsResultsPanel,
				ticoneConnectivityResultsPanel })
			if (panel != null) {
				panel.revalidate();
				panel.repaint();
			}
	}

	/**
	 * @return the clustering shown in the selected tab of the clusterings, null if there is none
	 */
	public static TiCoNEClusteringResultPanel getCurrentlySelectedResultPanel() {
		Component selected = ticoneClusteringsResultsPanel.getSelectedComponent();
		if (selected instanceof TiCoNEClusteringResultPanel)
			return (TiCoNEClusteringResultPanel) selected;
		return null;
	}

	/**
	 * @return the tab of the clusterings that shows the clustering, null if there is none
	 */
	public static TiCoNEClusteringResultPanel getClusteringResultPanel(TiCoNECytoscapeClusteringResult utils) {
		for (int i = 0; i < ticoneClusteringsResultsPanel.getTabCount(); i++) {
			Component tab = ticoneClusteringsResultsPanel.getComponentAt(i);
			if (tab instanceof TiCoNEClusteringResultPanel
					&& ((TiCoNEClusteringResultPanel) tab).getClusteringResult() == utils)
				return (TiCoNEClusteringResultPanel) tab;
		}
		return null;
	}

	/**
	 * Redraws a clustering after it changed: its clusters and, once it has its first iteration, the
	 * number of its next iteration and the colouring of nodes.
	 */
	public static void updateGraphPanel(TiCoNEClusteringResultPanel resultPanel) {
		if (resultPanel == null)
			return;
		resultPanel.updateGraphTable();
		boolean firstIteration = resultPanel.getClusteringResult().isFirstIteration();
		resultPanel.getBottomButtonPanel().updateComputeButtonString(firstIteration);
		resultPanel.getBottomButtonPanel().setVisualizeButtonEnabled(!firstIteration);
		resultPanel.revalidate();
		resultPanel.repaint();
	}

	/**
	 * Redraws the table of the clusters of a clustering.
	 */
	public static void updateGraphTable(TiCoNEClusteringResultPanel resultPanel) {
		resultPanel.updateGraphTable();
	}

	/**
	 * @return the clusters selected in the selected clustering
	 */
	public static List<ICluster> getPatternsToMerge() {
		return new ArrayList<>(getCurrentlySelectedResultPanel().getClusterChartTable().getSelectedClusters());
	}

	/**
	 * @return the clusters selected in the selected clustering
	 */
	public static List<ICluster> getPatternsToUseOnKPM() {
		if (getCurrentlySelectedResultPanel() == null)
			return new ArrayList<>();
		return new ArrayList<>(getCurrentlySelectedResultPanel().getClusterChartTable().getSelectedClusters());
	}

	/**
	 * Back to the start: no results, and the control panel prepares a new clustering.
	 */
	public static void resetAction() {
		while (ticoneClusteringsResultsPanel.getTabCount() > 0)
			ticoneClusteringsResultsPanel.removeTabAt(0);
		while (ticoneConnectivityResultsPanel.getTabCount() > 0)
			ticoneConnectivityResultsPanel.removeTabAt(0);
		while (ticoneComparisonResultsPanel != null && ticoneComparisonResultsPanel.getTabCount() > 0)
			ticoneComparisonResultsPanel.removeTabAt(0);
		ticonePanel.getDataFormPanel().setUtils(new TiCoNECytoscapeClusteringResult());
	}

	/*
	 * The settings of a new clustering in the control panel's data form.
	 */

	/**
	 * @return how the data is loaded from the file or table chosen, null if neither is chosen
	 */
	public static LoadDataMethod getLoadDataMethod() {
		return ticonePanel.getDataFormPanel().getLoadDataMethod();
	}

	public static String getTimeSeriesTextString() {
		return ticonePanel.getDataFormPanel().getTimeSeriesTextString();
	}

	public static int getNumberOfTables() {
		return ticonePanel.getDataFormPanel().getNumberOfTables();
	}

	public static String getSelectedTableName() {
		return ticonePanel.getDataFormPanel().getSelectedTableName();
	}

	public static boolean getRemoveObjectsNotInNetworkSelected() {
		return ticonePanel.getDataFormPanel().getRemoveObjectsNotInNetworkSelected();
	}

	public static CyNetwork getSelectedNetwork() {
		return ticonePanel.getDataFormPanel().getSelectedNetwork();
	}

	/**
	 * @return 0 for Pearson correlation, 1 for negative Euclidean distance
	 */
	public static int getSimilarityFunction() {
		return ticonePanel.getDataFormPanel().getSimilarityFunction();
	}

	/**
	 * @return 0 PAMK, 1 TransClust, 2 CLARA, 3 STEM, 4 k-means
	 */
	public static int getInitialClusteringMethod() {
		return ticonePanel.getDataFormPanel().getInitialClusteringMethod();
	}

	public static int getNumberOfInitialPatterns() throws NumberFormatException {
		return ticonePanel.getDataFormPanel().getNumberOfInitialPatterns();
	}

	public static double getPairwiseSimilarityThreshold() throws NumberFormatException {
		return ticonePanel.getDataFormPanel().getPairwiseSimilarityThreshold();
	}

	public static boolean isRemoveLeastConservedButtonSelected() {
		return ticonePanel.getDataFormPanel().isRemoveLeastConservedButtonSelected();
	}

	/**
	 * @return "Percent" or "Threshold"
	 */
	public static String getRemoveLeastConservedOption() {
		return ticonePanel.getDataFormPanel().getRemoveLeastConservedOption();
	}

	public static double getDissagreeingThreshold() {
		return ticonePanel.getDataFormPanel().getDissagreeingThreshold();
	}

	public static boolean isRemoveVarianceButtonSelected() {
		return ticonePanel.getDataFormPanel().isRemoveVarianceButtonSelected();
	}

	/**
	 * @return "Percent" or "Threshold"
	 */
	public static String getRemoveLowVariance() {
		return ticonePanel.getDataFormPanel().getRemoveLowVariance();
	}

	public static double getLowVarianceThreshold() {
		return ticonePanel.getDataFormPanel().getLowVarianceThreshold();
	}
}
