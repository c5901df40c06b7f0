package dk.garvidor.imada.ticone.gui.jtable;

import dk.garvidor.imada.ticone.clustering.ICluster;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders cells of a table with one cluster per row, colouring a cell by the status of its row's
 * cluster: deleted, new or filtered out. As editor it shows the same component and keeps the
 * value, so a click reaches the component (e.g. its buttons) without changing the cell.
 */
public abstract class AbstractClusterTableCellRenderer extends AbstractCellEditor
		implements TableCellRenderer, TableCellEditor {

	private static final long serialVersionUID = 2473391735290262357L;

	public static final Color DELETED_COLOR = new Color(255, 190, 190);
	public static final Color NEW_COLOR = new Color(190, 245, 190);
	public static final Color FILTERED_COLOR = new Color(215, 215, 215);

	protected Set<ICluster> deletedClusters = new HashSet<>();
	protected Set<ICluster> newClusters = new HashSet<>();
	protected Set<ICluster> filteredClusters = new HashSet<>();
	protected Object editorValue;

	public void setDeletedClusters(Set<ICluster> deletedClusters) {
		this.deletedClusters = deletedClusters;
	}

	public void setNewClusters(Set<ICluster> newClusters) {
		this.newClusters = newClusters;
	}

	public void setFilteredClusters(Set<ICluster> filteredClusters) {
		this.filteredClusters = filteredClusters;
	}

	/**
	 * @return the value if it is a cluster, else the first cluster in the cells of the row
	 */
	protected ICluster findCluster(JTable table, Object value, int row) {
		if (value instanceof ICluster)
			return (ICluster) value;
		for (int c = 0; c < table.getColumnCount(); c++)
			if (table.getValueAt(row, c) instanceof ICluster)
				return (ICluster) table.getValueAt(row, c);
		return null;
	}

	protected boolean isFiltered(ICluster cluster) {
		return cluster != null && this.filteredClusters.contains(cluster);
	}

	/**
	 * A deleted cluster counts as deleted only, also if it is new.
	 */
	protected Color getBackground(JTable table, ICluster cluster, boolean isSelected) {
		if (cluster != null && this.deletedClusters.contains(cluster))
			return DELETED_COLOR;
		if (cluster != null && this.newClusters.contains(cluster))
			return NEW_COLOR;
		if (this.isFiltered(cluster))
			return FILTERED_COLOR;
		return isSelected ? table.getSelectionBackground() : table.getBackground();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		this.editorValue = value;
		return this.getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return this.editorValue;
	}
}
