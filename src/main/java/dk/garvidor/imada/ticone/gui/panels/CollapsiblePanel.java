package dk.garvidor.imada.ticone.gui.panels;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel under a title that a click on the title folds and unfolds: folded, its components are
 * hidden and only the title is shown. Layout and components are set as for any panel.
 */
public class CollapsiblePanel extends JPanel {

	private static final long serialVersionUID = -343234536873472432L;

	protected final String title;
	protected final TitledBorder border;
	protected boolean collapsed;

	public CollapsiblePanel(String title, boolean collapsed) {
		super();
		this.title = title;
		this.border = BorderFactory.createTitledBorder("");
		this.setBorder(this.border);
		this.setCollapsed(collapsed);
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// the title lies within the top border
				if (e.getY() <= CollapsiblePanel.this.getInsets().top)
					setCollapsed(!CollapsiblePanel.this.collapsed);
			}
		});
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		this.border.setTitle((collapsed ? "[+] " : "[-] ") + this.title);
		for (Component c : this.getComponents())
			c.setVisible(!collapsed);
		this.revalidate();
		this.repaint();
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		comp.setVisible(!this.collapsed);
		super.addImpl(comp, constraints, index);
	}
}
