package dk.garvidor.imada.ticone.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;

/**
 * Cytoscape east-side panel titled "Clusterings"; tab handling comes from HidableTabbedPane.
 */
public class TiCoNEClusteringResultsPanel extends HidableTabbedPane implements CytoPanelComponent {

	// A panel on the cytoscape window to display the results of the
	// clustering

	protected int lastTabCount;

	private static final long serialVersionUID = -6782236238275256873L;

	public TiCoNEClusteringResultsPanel() {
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
			// The icon is read from the classpath on every call, by URL, so ImageIO closes its stream. An
			// IOException yields no icon.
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
		return "Clusterings";
	}

	@Override
	public Component getComponent() {
		return this;
	}

	/**
	 * @return the lastTabCount
	 */
	public int getLastTabCount() {
		return this.lastTabCount;
	}
}
