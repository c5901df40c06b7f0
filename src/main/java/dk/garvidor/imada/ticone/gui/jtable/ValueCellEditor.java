/*
 * Serves as the cell editor for calculated values. It refuses to start editing for any event, and
 * it offers no component and no value.
 */
package dk.garvidor.imada.ticone.gui.jtable;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The editor of cells that show calculated values: such cells cannot be edited.
 */
public class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 4838128453526460349L;

	@Override
	public boolean isCellEditable(EventObject e) {
		// Returns false for every event, including a null one, so a click never opens an editor.
		return false;
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		return null;
	}
}
