/*
 * Shows a single component directly and switches to a JTabbedPane only when a second tab is added,
 * then switches back when the count drops to one. tabCount tracks the number of tabs. While there
 * is one tab, its component, title and tab component live in fields and the tabbed pane is empty,
 * so the accessors branch on tabCount. When this panel sits inside a parent JTabbedPane, each add
 * installs a ButtonTabComponent on its own tab, and removing the last tab clears it.
 */
package dk.garvidor.imada.ticone.gui;

import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HidableTabbedPane extends JPanel {

	private static final long serialVersionUID = 8733401631561697548L;
	/**
	 * Attached to the panel only while there are two or more tabs; change listeners are registered
	 * on it even while it is hidden.
	 */
	protected JTabbedPane tabbedPane = new JTabbedPane();
	protected int tabCount;
	protected String title;
	protected Component comp;
	protected Component tabComponent;

	public HidableTabbedPane() {
		super(new BorderLayout());
	}

	public void addTab(String title, Component component) {
		if (tabCount == 0) {
			this.title = title;
			comp = component;
			this.tabComponent = null;
			this.add(comp, BorderLayout.CENTER);
		} else {
			// Moves the lone component into tab 0 and restores any tab component that was stored
			// for it.
			if (tabCount == 1) {
				this.removeAll();
				tabbedPane.addTab(this.title, comp);
				if (this.tabComponent != null)
					tabbedPane.setTabComponentAt(0, this.tabComponent);
				this.add(tabbedPane, BorderLayout.CENTER);
			}
			tabbedPane.addTab(title, component);
		}
		tabCount++;
		if (this.getParent() instanceof JTabbedPane) {
			JTabbedPane p = (JTabbedPane) this.getParent();
			p.setTabComponentAt(p.indexOfComponent(this), new ButtonTabComponent(this, true));
		}
	}

	public void removeTabAt(int index) {
		// When the count reaches zero, index is ignored and the stored comp is removed; comp must
		// then be a JPanel.
		tabCount--;
		JPanel resPanel;
		if (tabCount <= 0) {
			resPanel = ((JPanel) comp);
			this.remove(resPanel);
			if (this.getParent() instanceof JTabbedPane) {
				JTabbedPane p = (JTabbedPane) this.getParent();
				p.setTabComponentAt(p.indexOfComponent(this), null);
			}
			// The lone component was never inside tabbedPane, so its listeners are notified by
			// hand.
			for (ChangeListener l : tabbedPane.getChangeListeners()) {
				l.stateChanged(new ChangeEvent(tabbedPane));
			}
		} else {
			resPanel = (JPanel) tabbedPane.getComponentAt(index);
			tabbedPane.removeTabAt(index);
		}
		if (resPanel instanceof TiCoNEResultPanel) {
			((TiCoNEResultPanel) resPanel).onRemove();
			GUIUtility.removeTiconeResultsPanel((TiCoNEResultPanel) resPanel);
		}
		// Going from 2 tabs to 1 moves tab 0 out of the tabbed pane, making it a direct child of
		// this panel again.
		if (tabCount == 1) {
			this.comp = tabbedPane.getComponentAt(0);
			this.title = tabbedPane.getTitleAt(0);
			this.tabComponent = tabbedPane.getTabComponentAt(0);
			tabbedPane.removeTabAt(0);
			this.removeAll();
			this.add(this.comp, BorderLayout.CENTER);
		}
	}

	public int getTabCount() {
		return tabCount;
	}

	public Component getSelectedComponent() {
		// With zero tabs this falls through to the empty tabbed pane.
		return tabCount == 1 ? comp : tabbedPane.getSelectedComponent();
	}

	public int getSelectedIndex() {
		return tabCount == 1 ? 0 : tabbedPane.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		if (tabCount == 1)
			return;
		tabbedPane.setSelectedIndex(index);
	}

	public void setSelectedComponent(Component c) {
		if (tabCount == 1)
			return;
		tabbedPane.setSelectedComponent(c);
	}

	public Component getComponentAt(int index) {
		return tabCount == 1 && index == 0 ? comp : tabbedPane.getComponentAt(index);
	}

	/**
	 * With one tab, the component is stored and applied to tab 0 once a second tab is added.
	 */
	public void setTabComponentAt(int index, Component component) {
		if (tabCount == 1) {
			tabComponent = component;
		} else {
			tabbedPane.setTabComponentAt(index, component);
		}
	}

	public void addChangeListener(ChangeListener l) {
		tabbedPane.addChangeListener(l);
	}

	public void removeChangeListener(ChangeListener l) {
		tabbedPane.removeChangeListener(l);
	}

	public JTabbedPane getTabbedPane() {
		return this.tabbedPane;
	}
}
