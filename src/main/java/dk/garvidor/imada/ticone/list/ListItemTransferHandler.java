/*
 * Reorders the items of a JList with a DefaultListModel by dragging them. createTransferable
 * records the selected indices and copies the selected values, importData inserts the copies at
 * the drop index and selects them, and exportDone then removes the originals, shifting each index
 * at or after the insertion point by the number inserted. The fields carry state from a drag to
 * its drop and are reset when the drag ends, so the three calls must come in that order.
 */
package dk.garvidor.imada.ticone.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Moves the selected items of a list, whose model is a {@link DefaultListModel}, by dragging them
 * to another place of the same list.
 */
public class ListItemTransferHandler extends TransferHandler {

	private static final long serialVersionUID = -5337853427549217283L;

	/**
	 * Private flavor whose transferred data is the Object[] of the values selected when the drag
	 * started.
	 */
	private final DataFlavor flavor = new DataFlavor(Object[].class, "list items");
	/**
	 * Set when a drag starts; insertAt stays -1 unless a drop happened, so exportDone removes
	 * nothing after a drag without a drop, and inserted is the number of items importData added.
	 */
	private int[] movedIndices;
	private int insertAt = -1;
	private int inserted;

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JList<?> list = (JList<?>) c;
		// Saved now because exportDone needs the original positions after the model has already
		// changed.
		this.movedIndices = list.getSelectedIndices();
		final Object[] items = list.getSelectedValuesList().toArray();
		return new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			@Override
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!this.isDataFlavorSupported(f))
					throw new UnsupportedFlavorException(f);
				return items;
			}
		};
	}

	@Override
	public boolean canImport(TransferSupport support) {
		// Accepts only drops of this flavor onto a JList whose model is a DefaultListModel, since
		// importData casts to both.
		return support.isDrop() && support.isDataFlavorSupported(this.flavor)
				&& support.getComponent() instanceof JList
				&& ((JList<?>) support.getComponent()).getModel() instanceof DefaultListModel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean importData(TransferSupport support) {
		if (!this.canImport(support))
			return false;
		JList<Object> list = (JList<Object>) support.getComponent();
		DefaultListModel<Object> model = (DefaultListModel<Object>) list.getModel();
		int index = ((JList.DropLocation) support.getDropLocation()).getIndex();
		// A drop index outside 0..size, such as -1, appends the items at the end.
		if (index < 0 || index > model.getSize())
			index = model.getSize();
		Object[] items;
		try {
			items = (Object[]) support.getTransferable().getTransferData(this.flavor);
		} catch (UnsupportedFlavorException | IOException e) {
			return false;
		}
		// Recorded for exportDone: inserting inserted items at index pushes each original at or
		// after index down by that many.
		this.insertAt = index;
		this.inserted = items.length;
		List<Integer> selection = new ArrayList<>();
		for (Object item : items) {
			selection.add(index);
			// Inserting at an index that grows by one each time keeps the dragged items in their
			// original order; the selection collects their new positions.
			model.add(index++, item);
		}
		list.setSelectedIndices(selection.stream().mapToInt(Integer::intValue).toArray());
		return true;
	}

	/**
	 * After a move the items are removed from their old places, which moved down by the number
	 * of items inserted before them.
	 */
	@Override
	protected void exportDone(JComponent c, Transferable data, int action) {
		if (action == MOVE && this.movedIndices != null && this.insertAt >= 0) {
			DefaultListModel<?> model = (DefaultListModel<?>) ((JList<?>) c).getModel();
			// Removing from the highest original index down keeps the lower indices valid.
			// Example: moving index 3 of [a,b,c,d,e] to 1 gives [a,d,b,c,d,e]; since 3 >= 1, index
			// 4 is removed, leaving [a,d,b,c,e].
			for (int i = this.movedIndices.length - 1; i >= 0; i--) {
				int index = this.movedIndices[i];
				model.remove(index >= this.insertAt ? index + this.inserted : index);
			}
		}
		// Reset even when the drag was not a move or had no drop, so a later drag cannot reuse
		// these indices.
		this.movedIndices = null;
		this.insertAt = -1;
		this.inserted = 0;
	}
}
