package dk.garvidor.imada.ticone.gui;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The header of the tab that holds a HidableTabbedPane in an outer tabbed pane: the tab's title
 * and, if closable, a button that closes the pane's selected result.
 */
public class ButtonTabComponent extends JPanel {

	private static final long serialVersionUID = -3411829128633826426L;

	public ButtonTabComponent(final HidableTabbedPane pane, boolean closable) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		JLabel title = new JLabel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getText() {
				if (!(pane.getParent() instanceof JTabbedPane))
					return null;
				JTabbedPane outer = (JTabbedPane) pane.getParent();
				int index = outer.indexOfComponent(pane);
				return index < 0 ? null : outer.getTitleAt(index);
			}
		};
		title.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(title);
		if (closable) {
			JButton close = new JButton("x");
			close.setToolTipText("Close this result");
			close.setMargin(new Insets(0, 3, 0, 3));
			close.addActionListener(e -> {
				if (pane.getTabCount() > 0)
					pane.removeTabAt(pane.getSelectedIndex());
			});
			add(close);
		}
	}
}
