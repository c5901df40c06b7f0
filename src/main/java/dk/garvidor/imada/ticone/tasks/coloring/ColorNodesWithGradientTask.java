/*
 * Paints a two-colour gradient with a thin white middle band onto selected nodes of a Cytoscape
 * network view, and sets their label colour and label position. run builds one chart from the
 * activator's custom chart factory and looks up the node custom-graphics and label-position
 * properties. It then applies the same chart and values to each node that
 * CyNetworkUtil.getToBeColoredNodes picks from toColor, and refreshes the view.
 */
package dk.garvidor.imada.ticone.tasks.coloring;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetworkNode;
import dk.garvidor.imada.ticone.util.ColorUtility;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualLexicon;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.RenderingEngine;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2Factory;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class ColorNodesWithGradientTask extends AbstractTask {
	private CyNetwork cyNetwork;
	private CyNetworkView cyNetworkView;
	/**
	 * Passed as-is to CyNetworkUtil.getToBeColoredNodes to choose which nodes get painted.
	 */
	private Set<String> toColor;
	private Pair<Color, Color> colorPair;

	public ColorNodesWithGradientTask(CyNetwork cyNetwork, CyNetworkView cyNetworkView, Set<String> toColor,
			Pair<Color, Color> colorPair) {
		this.cyNetwork = cyNetwork;
		this.cyNetworkView = cyNetworkView;
		this.toColor = toColor;
		this.colorPair = colorPair;
	}

	@Override
	public void run(TaskMonitor tm) throws Exception {
		tm.setTitle("Coloring nodes with gradients..");

		tm.setProgress(0.1);

		final CyCustomGraphics2Factory<?> customGraphicsFactory = CyTiCoNEActivator.getCustomChartListener()
				.getFactory();

		// Set Up Chart Properties
		final Map<String, Object> chartProps = new HashMap<String, Object>();
		// Paired index-by-index with the colours below: the left colour stays solid up to 0.475,
		// fades to white at 0.5, and is replaced by the right colour from 0.525 on, so the blend
		// spans 5% of the gradient.
		chartProps.put("cy_gradientFractions", Arrays.asList(0.0f, 0.475f, 0.5f, 0.525f, 1f));
		chartProps.put("cy_gradientColors", Arrays.asList(colorPair.getLeft(), colorPair.getLeft(), Color.WHITE,
				colorPair.getRight(), colorPair.getRight()));
		chartProps.put("cy_angle", -90.0);
		// One chart instance is created here and shared by every coloured node.
		final CyCustomGraphics2<?> customGraphics = customGraphicsFactory.getInstance(chartProps);

		TiCoNECytoscapeNetwork net = new TiCoNECytoscapeNetwork(cyNetwork);
		RenderingEngineManager renderingEngineManager = CyTiCoNEActivator.getAppAdapter()
				.getRenderingEngineManager();
		VisualLexicon defaultVisualLexicon = renderingEngineManager.getDefaultVisualLexicon();
		@SuppressWarnings("unchecked")
		VisualProperty<CyCustomGraphics> property = (VisualProperty<CyCustomGraphics>) defaultVisualLexicon
				.lookup(CyNode.class, "NODE_CUSTOMGRAPHICS_1");

		Collection<RenderingEngine<?>> engines = renderingEngineManager.getRenderingEngines(cyNetworkView);
		// Only the first engine registered for the view is used, and next() throws
		// NoSuchElementException if the view has none.
		VisualLexicon lex = engines.iterator().next().getVisualLexicon();
		VisualProperty<?> prop = lex.lookup(CyNode.class, "NODE_LABEL_POSITION");
		// Parsed once into the property's own value type and reused for every node.
		Object value = prop.parseSerializableString("N,N,c,0.0,0.0");

		List<TiCoNECytoscapeNetworkNode> nodes = CyNetworkUtil.getToBeColoredNodes(net, toColor);
		for (TiCoNECytoscapeNetworkNode node : nodes) {
			cyNetworkView.getNodeView(node.getCyNode()).setVisualProperty(property, customGraphics);
			// Depends only on colorPair, so every node gets the same label colour.
			Color textColor = ColorUtility.calculateTextColor(colorPair);
			cyNetworkView.getNodeView(node.getCyNode()).setVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR,
					textColor);
			cyNetworkView.getNodeView(node.getCyNode()).setVisualProperty(prop, value);
		}
		// Needed so the property changes made in the loop show in the rendered view.
		cyNetworkView.updateView();

		tm.setProgress(1.0);
		tm.setStatusMessage(" ... ok ");

	}

}
