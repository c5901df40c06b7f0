/*
 * Stacks a cluster's name, taken from its toString, above one of two things: the small chart panel
 * of the given container, or a "No objects" label when the container is null. The cluster and the
 * container are kept for the getters.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ICluster;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A cluster's chart under its name; without a chart container (no objects to draw) only the name.
 */
public class ClusterChartWithTitle extends JPanel {

	private static final long serialVersionUID = -5146353151386331574L;

	protected final ICluster cluster;
	protected final ClusterChartContainer chartPanelContainer;

	public ClusterChartWithTitle(ICluster cluster, ClusterChartContainer chartPanelContainer) {
		super(new BorderLayout());
		this.cluster = cluster;
		this.chartPanelContainer = chartPanelContainer;
		this.add(new JLabel(cluster.toString(), SwingConstants.CENTER), BorderLayout.NORTH);
		// A null container stands for a cluster without objects. A chart panel is built only when
		// a container is given.
		if (chartPanelContainer != null)
			this.add(chartPanelContainer.getChartPanel(), BorderLayout.CENTER);
		else
			this.add(new JLabel("No objects", SwingConstants.CENTER), BorderLayout.CENTER);
	}

	public ICluster getCluster() {
		return this.cluster;
	}

	public ClusterChartContainer getChartPanelContainer() {
		return this.chartPanelContainer;
	}
}
