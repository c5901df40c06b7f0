package dk.garvidor.imada.ticone.gui.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Gives each column of a table header its own tool tip: added to the header as mouse motion
 * listener, it sets the tool tip of the column under the mouse.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

	private TableColumn currentColumn;
	private final Map<TableColumn, String> tips = new HashMap<>();

	/**
	 * A null tool tip removes the column's tool tip.
	 */
	public void setToolTip(TableColumn column, String tip) {
		if (tip == null)
			this.tips.remove(column);
		else
			this.tips.put(column, tip);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		JTable table = header.getTable();
		int viewColumn = header.getColumnModel().getColumnIndexAtX(e.getX());
		TableColumn column = viewColumn >= 0 ? table.getColumnModel().getColumn(viewColumn) : null;
		if (column != this.currentColumn) {
			header.setToolTipText(column == null ? null : this.tips.get(column));
			this.currentColumn = column;
		}
	}
}
