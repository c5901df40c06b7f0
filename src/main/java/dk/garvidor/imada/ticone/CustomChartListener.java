package dk.garvidor.imada.ticone;

import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2Factory;

/**
 * Keeps the chart factory the host offers, from which node colouring makes its gradients.
 */
public class CustomChartListener {

	private CyCustomGraphics2Factory<?> factory;

	public void addCustomGraphicsFactory(CyCustomGraphics2Factory<?> factory) {
		this.factory = factory;
	}

	public CyCustomGraphics2Factory<?> getFactory() {
		return this.factory;
	}
}
