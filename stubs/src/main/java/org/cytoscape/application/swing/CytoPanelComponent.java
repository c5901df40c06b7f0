// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.application.swing;

import java.awt.Component;

import javax.swing.Icon;

/** A panel the host shows at its CytoPanelName place. */
public interface CytoPanelComponent {
	Component getComponent();

	CytoPanelName getCytoPanelName();

	String getTitle();

	Icon getIcon();
}
