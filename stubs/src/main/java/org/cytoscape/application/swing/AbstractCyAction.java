// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.view.model.CyNetworkViewManager;

/** A menu action; the host puts it into the menu named by its preferred menu, e.g. "Apps.X". */
public abstract class AbstractCyAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private String preferredMenu;

	public AbstractCyAction(String name, CyApplicationManager applicationManager, String enableFor,
			CyNetworkViewManager networkViewManager) {
		super(name);
	}

	public void setPreferredMenu(String preferredMenu) {
		this.preferredMenu = preferredMenu;
	}

	public String getPreferredMenu() {
		return preferredMenu;
	}
}
