/*
 * Serves as the renderer of header cells: each request copies the header's font, colour and the
 * cell's text into one shared JLabel and returns this component. Its preferred size swaps the
 * label's width and height, and paintComponent draws the label turned.
 */
package dk.garvidor.imada.ticone.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table header's text turned by 90 degrees, read from bottom to top, so narrow columns can
 * carry long (also multi-line html) headers.
 */
public class VerticalTableHeaderCellRenderer extends JComponent implements TableCellRenderer {

	private static final long serialVersionUID = -4326530413557232839L;

	/**
	 * One label holds the text of whichever cell was asked for last.
	 */
	private final JLabel label = new JLabel();

	public VerticalTableHeaderCellRenderer() {
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null && table.getTableHeader() != null) {
			this.label.setFont(table.getTableHeader().getFont());
			this.label.setForeground(table.getTableHeader().getForeground());
		}
		this.label.setText(value == null ? "" : value.toString());
		return this;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension text = this.label.getPreferredSize();
		Insets insets = this.getInsets();
		// width and height of the turned text change places
		return new Dimension(text.height + insets.left + insets.right, text.width + insets.top + insets.bottom);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Insets insets = this.getInsets();
		// The label gets the cell's height as its width and the cell's width as its height: a cell
		// 30 wide and 120 high with 1-pixel insets gives a 118 by 28 label.
		int textWidth = this.getHeight() - insets.top - insets.bottom;
		int textHeight = this.getWidth() - insets.left - insets.right;
		this.label.setSize(textWidth, textHeight);
		// Works on a copy of the graphics so the transform does not carry over to later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		// Moving the origin to the bottom left inside the border and turning by -90 degrees makes
		// the label's x axis run upward.
		g2.translate(insets.left, this.getHeight() - insets.bottom);
		g2.rotate(-Math.PI / 2);
		this.label.paint(g2);
		g2.dispose();
	}
}
