/*
 * Declares accessors for a KPM results view: its results tab panel, the selected KPM objects keyed
 * by cluster list and then by two string keys, the clustering result or results, and a tabbed
 * pane.
 */
package dk.garvidor.imada.ticone.gui;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultsTabPanel;

import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

public interface IKPMResultPanel {

	KPMResultsTabPanel getKpmResultsTabPanel();

	Map<List<ICluster>, Map<String, Map<String, Object>>> getSelectedKpmObjects();

	TiCoNECytoscapeClusteringResult getClusteringResult();

	List<TiCoNECytoscapeClusteringResult> getClusteringResults();

	JTabbedPane getjTabbedPane();
}
