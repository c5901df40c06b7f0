/*
 * Builds the control panel on the host's west side as a tabbed pane with four forms: clustering
 * data entry, clustering comparison, cluster connectivity and network enrichment. The host reads
 * the side, title, icon and component through the CytoPanelComponent methods. Only the data form
 * is kept in a field, and a getter exposes it.
 */
package dk.garvidor.imada.ticone.gui;

import dk.garvidor.imada.ticone.gui.panels.kpm.KPMPanel;
import dk.garvidor.imada.ticone.gui.panels.main.DataFormPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;

/**
 * The app's control panel on the west side of the host: one tab per job it starts, the first
 * being the data form of a new clustering.
 */
public class TiCoNEPanel extends JPanel implements CytoPanelComponent {

	private static final long serialVersionUID = 5407370046716236937L;

	protected JTabbedPane tabbedPane = new JTabbedPane();
	protected DataFormPanel dataFormPanel = new DataFormPanel();

	public TiCoNEPanel() {
		super(new BorderLayout());
		// The order of the addTab calls fixes the tab indices. The data form becomes tab 0, so it
		// is the tab selected first.
		this.tabbedPane.addTab("Clustering", this.dataFormPanel);
		this.tabbedPane.addTab("Comparison", new dk.garvidor.imada.ticone.gui.panels.comparison.ClusteringComparisonFormPanel());
		this.tabbedPane.addTab("Connectivity", new dk.garvidor.imada.ticone.gui.panels.inference.ClusterConnectivityFormPanel().getMainPanel());
		this.tabbedPane.addTab("Network enrichment", new KPMPanel());
		this.add(this.tabbedPane, BorderLayout.CENTER);
	}

	public DataFormPanel getDataFormPanel() {
		return this.dataFormPanel;
	}

	@Override
	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.WEST;
	}

	@Override
	public Icon getIcon() {
		try {
			// The logo is read from the class path again on each call. If reading throws an
			// IOException, the stack trace is printed and no icon is returned.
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
		return "Control";
	}

	@Override
	public Component getComponent() {
		return this;
	}
}
