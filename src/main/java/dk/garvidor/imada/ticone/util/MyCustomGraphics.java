package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;

import java.awt.Image;

import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;

/**
 * The chart of a cluster drawn inside a node of a network.
 */
public class MyCustomGraphics implements CyCustomGraphics {

	public static final int WIDTH = 250, HEIGHT = 150;

	protected ClusterChartContainer container;

	public MyCustomGraphics(ClusterChartContainer container) {
		this.container = container;
	}

	@Override
	public Image getRenderedImage() {
		return this.container.getChart().createBufferedImage(WIDTH, HEIGHT);
	}
}
