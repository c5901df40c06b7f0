/*
 * Renders every cell of a cluster table through one shared, opaque, centred label. The value is
 * turned into text, and the background follows the status of the row's cluster.
 */
package dk.garvidor.imada.ticone.gui.jtable;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Shows a cell's value, numbers with four significant digits, on the background of its row's
 * cluster status.
 */
public class ValueCellRenderer extends AbstractClusterTableCellRenderer {

	private static final long serialVersionUID = -1716853624815893166L;

	protected final JLabel label = new JLabel("", SwingConstants.CENTER);

	public ValueCellRenderer() {
		super();
		this.label.setOpaque(true);
	}

	protected String format(Object value) {
		if (value == null)
			return "";
		// Only Double and Float values get four significant digits: 3.14159 shows as 3.142 and
		// 123456.0 as 1.235E+05. Integers and other values keep their toString text.
		if (value instanceof Double || value instanceof Float)
			return String.format("%.4G", ((Number) value).doubleValue());
		return value.toString();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		this.label.setText(this.format(value));
		this.label.setBackground(this.getBackground(table, this.findCluster(table, value, row), isSelected));
		this.label.setForeground(table.getForeground());
		return this.label;
	}
}
