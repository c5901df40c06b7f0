package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEConnectivityResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;

import javax.swing.JComponent;

/**
 * The app's screens, kept for the parts that work on them.
 */
public class GUIUtility {

	private static TiCoNEClusteringResultsPanel ticoneClusteringsResultsPanel;
	private static TiCoNEConnectivityResultsPanel ticoneConnectivityResultsPanel;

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
}
