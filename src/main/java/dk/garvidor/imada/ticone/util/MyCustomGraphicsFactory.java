package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;

import java.net.URL;

/**
 * Makes the node graphics that show the chart of a cluster.
 */
public class MyCustomGraphicsFactory {

	protected ClusterChartContainer container;

	public MyCustomGraphicsFactory(ClusterChartContainer container) {
		this.container = container;
	}

	/**
	 * @param url unused: the graphics are drawn from the cluster's chart
	 */
	public MyCustomGraphics getInstance(URL url) {
		return new MyCustomGraphics(this.container);
	}
}
