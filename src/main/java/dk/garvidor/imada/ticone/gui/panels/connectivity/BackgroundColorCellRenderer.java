/*
 * Colours numeric table cells by where their value lies between the smallest and largest finite
 * number of the same model column, and shortens how Double values are printed. Other values, and
 * columns with no spread, stay white.
 */
package dk.garvidor.imada.ticone.gui.panels.connectivity;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a number on a background from white, for the smallest number of its column, to blue, for
 * the largest. Other values keep a white background.
 */
public class BackgroundColorCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3046183318437405218L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The base call sets the text, font and selection colours first; the background set
		// further down overrides the selection background.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Color background = Color.WHITE;
		if (value instanceof Number) {
			double v = ((Number) value).doubleValue();
			if (value instanceof Double)
				this.setText(String.format(Math.abs(v) >= 1 ? "%.2f" : "%.3g", v));
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			int modelColumn = table.convertColumnIndexToModel(column);
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				Object o = table.getModel().getValueAt(r, modelColumn);
				if (o instanceof Number && Double.isFinite(((Number) o).doubleValue())) {
					min = Math.min(min, ((Number) o).doubleValue());
					max = Math.max(max, ((Number) o).doubleValue());
				}
			}
			if (max > min && Double.isFinite(v)) {
				// share runs from 0 to 1. At 0 the colour is white, and at 1 it is (0.4, 0.6,
				// 1.0), a mid blue.
				float share = (float) ((v - min) / (max - min));
				background = new Color(1f - 0.6f * share, 1f - 0.4f * share, 1f);
			}
		}
		this.setBackground(background);
		return this;
	}
}
