package dk.garvidor.imada.ticone.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A card layout that takes the size of the card shown, not of the largest card, so a panel with a
 * small card shown does not keep the room of a large hidden one.
 */
public class MyCardLayout extends CardLayout {

	private static final long serialVersionUID = -2542457474187208917L;

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Component current = this.findCurrentComponent(parent);
		if (current == null)
			return super.preferredLayoutSize(parent);
		Insets insets = parent.getInsets();
		Dimension pref = current.getPreferredSize();
		pref.width += insets.left + insets.right + this.getHgap() * 2;
		pref.height += insets.top + insets.bottom + this.getVgap() * 2;
		return pref;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return this.preferredLayoutSize(parent);
	}

	private Component findCurrentComponent(Container parent) {
		for (Component comp : parent.getComponents())
			if (comp.isVisible())
				return comp;
		return null;
	}
}
