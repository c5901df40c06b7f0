package dk.garvidor.imada.ticone.gui.jtable;

import dk.garvidor.imada.ticone.clustering.ICluster;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Shows cells whose values are components (e.g. a cluster chart with buttons) as these components;
 * as editor it hands out the component itself, so its buttons can be used. The component of a
 * cluster that the filter removed is not shown.
 */
public class MyComponentCellRenderer extends AbstractClusterTableCellRenderer {

	private static final long serialVersionUID = -3213213412529735212L;

	private final JLabel filteredLabel = new JLabel("Filtered out", SwingConstants.CENTER);

	public MyComponentCellRenderer() {
		super();
		this.filteredLabel.setOpaque(true);
		this.filteredLabel.setBackground(FILTERED_COLOR);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		ICluster cluster = this.findCluster(table, value, row);
		if (!(value instanceof Component))
			return new JLabel();
		if (this.isFiltered(cluster))
			return this.filteredLabel;
		Component component = (Component) value;
		component.setBackground(this.getBackground(table, cluster, isSelected));
		if (component instanceof JComponent)
			((JComponent) component).setOpaque(true);
		return component;
	}
}
