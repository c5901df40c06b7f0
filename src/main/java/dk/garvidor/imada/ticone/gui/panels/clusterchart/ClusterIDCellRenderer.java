/*
 * Shows a cluster as its number, centred in one label, with the cluster's text as tooltip and the
 * background the base renderer picks for it; a cell with no cluster gets no text and no tooltip.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.jtable.AbstractClusterTableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Shows a cluster by its number, on the background of its status.
 */
public class ClusterIDCellRenderer extends AbstractClusterTableCellRenderer {

	private static final long serialVersionUID = 7043183050370916113L;

	/**
	 * A single label is returned for every cell, so each call has to set its text, tooltip and
	 * both colours again.
	 */
	private final JLabel label = new JLabel("", SwingConstants.CENTER);

	public ClusterIDCellRenderer() {
		super();
		// Made opaque so the background set for each cell is actually painted.
		this.label.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		ICluster cluster = this.findCluster(table, value, row);
		// A missing cluster shows as an empty cell rather than failing.
		this.label.setText(cluster == null ? "" : Integer.toString(cluster.getClusterNumber()));
		this.label.setToolTipText(cluster == null ? null : cluster.toString());
		this.label.setBackground(this.getBackground(table, cluster, isSelected));
		this.label.setForeground(table.getForeground());
		return this.label;
	}
}
