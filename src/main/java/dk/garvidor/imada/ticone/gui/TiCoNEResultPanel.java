package dk.garvidor.imada.ticone.gui;

import dk.garvidor.imada.ticone.util.ProgramState;

import javax.swing.JPanel;

/**
 * A result shown in a tab of one of the app's results panels.
 */
public abstract class TiCoNEResultPanel extends JPanel {

	private static final long serialVersionUID = 4399418384434735219L;

	/**
	 * Called when the result's tab is closed.
	 */
	public abstract void onRemove();

	/**
	 * Puts the result of this tab, at the given index, into the state a session keeps.
	 */
	public abstract void saveState(int tabIndex, ProgramState state);
}
