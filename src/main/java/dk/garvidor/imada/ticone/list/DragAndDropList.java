/*
 * A JList that lets the user select several items, drag them, and drop them into the list, with
 * the transfer handled by a ListItemTransferHandler.
 */
package dk.garvidor.imada.ticone.list;

import javax.swing.DropMode;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class DragAndDropList<E> extends JList<E> {

	private static final long serialVersionUID = 4339198789309864772L;

	public DragAndDropList(final ListModel<E> model) {
		super(model);
		this.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.setTransferHandler(new ListItemTransferHandler());
		// INSERT mode places a drop between rows instead of onto an existing row.
		this.setDropMode(DropMode.INSERT);
		this.setDragEnabled(true);
	}

}
