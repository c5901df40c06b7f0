/*
 * Lays out every cluster of a clustering in a grid ordered by cluster number. Each cell holds a
 * label with the object count and two formatted p-values above the cluster's chart. The panel can
 * then be rendered off screen into a PNG file.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The results of a clustering as one panel, one chart per cluster with its number of objects and
 * p-values, and that panel written as an image.
 */
public class ExportToPDFUtil {

	/**
	 * The grid is created with zero rows, so rows grow as needed; for example, 10 clusters fill 3
	 * rows.
	 */
	public static final int COLUMNS = 4;

	public static JPanel createExportPatternsPanel(IClusterObjectMapping clustering) {
		List<ICluster> clusters = new ArrayList<>(clustering.clusterSet());
		// Sorting by number gives the same order on each export, whatever order the set iterates
		// in.
		clusters.sort(Comparator.comparingInt(ICluster::getClusterNumber));
		JPanel panel = new JPanel(new GridLayout(0, COLUMNS, 8, 8));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		for (ICluster cluster : clusters) {
			List<ITimeSeriesObject> objects = clustering.getClusterObjects(cluster);
			JPanel clusterPanel = new JPanel(new BorderLayout());
			clusterPanel.setBackground(Color.WHITE);
			clusterPanel.add(new JLabel(String.format("<html>%s: %d objects<br>p (Pearson / RSS): %s / %s</html>", cluster,
					objects.size(), formatPValue(cluster.getPearsonPValue()), formatPValue(cluster.getRssPValue()))),
					BorderLayout.NORTH);
			clusterPanel.add(new ClusterChartContainer(null, cluster, objects).getChartPanel(), BorderLayout.CENTER);
			panel.add(clusterPanel);
		}
		return panel;
	}

	/**
	 * A p-value outside [0, 1] was not calculated (e.g. of a changed cluster).
	 */
	private static String formatPValue(double p) {
		// Uses three significant digits, so 0.0123456 becomes "0.0123" and 0.000012 becomes
		// "1.20E-05". NaN fails both tests and also prints "-".
		return p >= 0 && p <= 1 ? String.format("%.3G", p) : "-";
	}

	/**
	 * Writes the panel, also if it is not shown, as PNG image at its full size.
	 */
	public static void printPanelToPNG(JPanel panel, String fileName) {
		// A panel that is not on screen normally has zero size, so its preferred size is applied,
		// and layoutAll places every nested child.
		Dimension size = panel.isShowing() ? panel.getSize() : panel.getPreferredSize();
		if (!panel.isShowing()) {
			panel.setSize(size);
			layoutAll(panel);
		}
		// BufferedImage rejects a width or height of 0, so each side is at least 1.
		BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// A new RGB image starts black, and filling it white keeps unpainted areas from showing
		// black.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		panel.printAll(g);
		g.dispose();
		try {
			// A failed write is only printed, and the caller is not told.
			ImageIO.write(image, "png", new File(fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * doLayout places only a container's direct children, so the method recurses into each nested
	 * container.
	 */
	private static void layoutAll(Component c) {
		if (c instanceof Container) {
			((Container) c).doLayout();
			for (Component child : ((Container) c).getComponents())
				layoutAll(child);
		}
	}
}
