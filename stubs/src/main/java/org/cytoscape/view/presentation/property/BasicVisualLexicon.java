// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation.property;

import java.awt.Color;
import java.awt.Paint;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.values.LineType;

/** The visual properties every view has. */
public final class BasicVisualLexicon {
	public static final VisualProperty<Double> NODE_X_LOCATION = number("NODE_X_LOCATION", CyNode.class, 0.0);
	public static final VisualProperty<Double> NODE_Y_LOCATION = number("NODE_Y_LOCATION", CyNode.class, 0.0);
	public static final VisualProperty<Double> NODE_WIDTH = number("NODE_WIDTH", CyNode.class, 50.0);
	public static final VisualProperty<Double> NODE_HEIGHT = number("NODE_HEIGHT", CyNode.class, 50.0);
	/**
	 * Node shapes are plain strings in this stub, with text parsed by upper-casing it, whereas
	 * Cytoscape types NODE_SHAPE as a NodeShape value.
	 */
	public static final VisualProperty<String> NODE_SHAPE = new VisualProperty<>("NODE_SHAPE", CyNode.class,
			String.class, NodeShapeVisualProperty.ELLIPSE, s -> s.toUpperCase());
	public static final VisualProperty<Paint> NODE_FILL_COLOR = paint("NODE_FILL_COLOR", CyNode.class,
			new Color(0x89, 0xD0, 0xF5));
	public static final VisualProperty<Paint> NODE_BORDER_PAINT = paint("NODE_BORDER_PAINT", CyNode.class,
			Color.DARK_GRAY);
	public static final VisualProperty<Double> NODE_BORDER_WIDTH = number("NODE_BORDER_WIDTH", CyNode.class, 1.0);
	public static final VisualProperty<LineType> NODE_BORDER_LINE_TYPE = new VisualProperty<>(
			"NODE_BORDER_LINE_TYPE", CyNode.class, LineType.class, LineTypeVisualProperty.SOLID,
			LineTypeVisualProperty::parse);
	public static final VisualProperty<String> NODE_LABEL = new VisualProperty<>("NODE_LABEL", CyNode.class,
			String.class, "", s -> s);
	public static final VisualProperty<Paint> NODE_LABEL_COLOR = paint("NODE_LABEL_COLOR", CyNode.class,
			Color.BLACK);
	public static final VisualProperty<Integer> NODE_LABEL_FONT_SIZE = new VisualProperty<>(
			"NODE_LABEL_FONT_SIZE", CyNode.class, Integer.class, 12, Integer::valueOf);
	public static final VisualProperty<Double> EDGE_WIDTH = number("EDGE_WIDTH", CyEdge.class, 2.0);
	public static final VisualProperty<Paint> EDGE_UNSELECTED_PAINT = paint("EDGE_UNSELECTED_PAINT", CyEdge.class,
			Color.GRAY);
	public static final VisualProperty<String> EDGE_LABEL = new VisualProperty<>("EDGE_LABEL", CyEdge.class,
			String.class, "", s -> s);

	/**
	 * This stub only holds constants, while Cytoscape's BasicVisualLexicon is itself a
	 * VisualLexicon that can be built and extended by renderers.
	 */
	private BasicVisualLexicon() {
	}

	private static VisualProperty<Double> number(String id, Class<?> target, double def) {
		return new VisualProperty<>(id, target, Double.class, def, Double::valueOf);
	}

	/** Paints are written as "#RRGGBB". */
	private static VisualProperty<Paint> paint(String id, Class<?> target, Color def) {
		return new VisualProperty<>(id, target, Paint.class, def, Color::decode);
	}
}
