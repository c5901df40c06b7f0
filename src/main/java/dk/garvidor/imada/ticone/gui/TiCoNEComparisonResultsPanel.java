/*
 * Docks in Cytoscape's east panel under the title "Comparisons" and holds result panels as hidable
 * tabs. When a tab is removed, a comparison result panel first has its comparison visual style and
 * network cleared. After that the panel is notified and the tab is removed.
 */
package dk.garvidor.imada.ticone.gui;

import dk.garvidor.imada.ticone.gui.panels.comparison.TiCoNEClusteringComparisonResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;

public class TiCoNEComparisonResultsPanel extends HidableTabbedPane implements CytoPanelComponent {

	// A panel on the cytoscape window to display the results of
	// clustering comparisons

	protected int lastTabCount;

	private static final long serialVersionUID = -6782236238275256873L;

	public TiCoNEComparisonResultsPanel() {
		super();
		this.setPreferredSize(new Dimension(600, 100));
		this.lastTabCount = 0;
	}

	@Override
	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.EAST;
	}

	@Override
	public Icon getIcon() {
		try {
			// The logo is read from the classpath on each call; an IOException returns no icon.
			BufferedImage image = ImageIO
					.read(this.getClass().getClassLoader().getResource("ticone_logo_square.png"));
			return new ImageIcon(image);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getTitle() {
		return "Comparisons";
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void removeTabAt(int index) {
		// Each tab must be a TiCoNEResultPanel, or the cast throws; going through getComponentAt
		// means this also works when only one tab is shown directly.
		TiCoNEResultPanel resPanel = (TiCoNEResultPanel) this.getComponentAt(index);
		if (resPanel instanceof TiCoNEClusteringComparisonResultPanel) {
			((TiCoNEClusteringComparisonResultPanel) resPanel).getClusteringComparisonResult()
					.clearComparisonVisualStyle();
			((TiCoNEClusteringComparisonResultPanel) resPanel).getClusteringComparisonResult()
					.clearComparisonNetwork();
		}
		// The comparison style and network are already cleared at this point, before the tab
		// leaves the pane.
		resPanel.onRemove();
		super.removeTabAt(index);
		GUIUtility.removeTiconeResultsPanel(resPanel);
	}

	/**
	 * @return the lastTabCount
	 */
	public int getLastTabCount() {
		return this.lastTabCount;
	}
}
