/*
 * Holds the cluster chart table of one clustering panel in a border-layout panel. The table is
 * created with this panel and the result panel as arguments.
 */
package dk.garvidor.imada.ticone.gui.panels.graphtab;

import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartTable;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Holds the table of the clusters of a result panel.
 */
public class GraphTablePanel extends JPanel {

	private static final long serialVersionUID = -1931375962934848377L;

	private final ClusterChartTable clusterChartTable;

	public GraphTablePanel(TiCoNEClusteringResultPanel resultPanel) {
		super(new BorderLayout());
		// Created once in the constructor and never replaced, so getClusterChartTable returns the
		// same table for as long as the panel exists.
		this.clusterChartTable = new ClusterChartTable(this, true, resultPanel);
	}

	public ClusterChartTable getClusterChartTable() {
		return this.clusterChartTable;
	}
}
