/*
 * Builds a scrollable grid of the whole history tree of the result's clustering, starting from the
 * root reached by following parents from the current entry. addEntries walks the tree depth first,
 * giving each entry a toggle button in column 0 and a SimilarityBar in column 1 that is scaled to
 * the ruler in the header row. Buttons and entries go into two matching lists. goToSelectedEntry
 * reads them to find the chosen entry, resets the clustering's history to it and redraws the
 * result panel.
 */
package dk.garvidor.imada.ticone.gui.panels.patternhistory;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureAverageSimilarity;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.gui.JRuler;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.IClusterHistory;
import dk.garvidor.imada.ticone.util.PatternHistory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * The history of a clustering: one row per entry (an iteration or a change by the user) with its
 * note and a bar of the average Pearson similarity of the objects to their prototypes, on a scale
 * from -1 to 1. Entries after going back to an earlier one form a branch, indented below it. An
 * entry can be chosen to continue from.
 */
public class PatternHistoryGraphPanel extends JPanel {

	private static final long serialVersionUID = 2917491036374102312L;

	/**
	 * The pixels that {@link JRuler} leaves free at its right end.
	 */
	private static final int RULER_RIGHT_SPACE = 25;
	/**
	 * The ruler's tick values; the bars take their range from the first and last element, -1 and
	 * 1.
	 */
	private static final List<Double> SCALE = Arrays.asList(-1.0, -0.5, 0.0, 0.5, 1.0);

	protected final JFrame window;
	protected final TiCoNEClusteringResultPanel resultPanel;
	/**
	 * Makes the entry buttons mutually exclusive, so at most one entry is selected.
	 */
	protected final ButtonGroup group = new ButtonGroup();
	/**
	 * Entries in the order their buttons were added; index i matches index i of entryButtons.
	 */
	protected final List<IClusterHistory> entries = new ArrayList<>();
	protected final List<JToggleButton> entryButtons = new ArrayList<>();

	/**
	 * @param currentNote the note of the current entry of the history
	 */
	public PatternHistoryGraphPanel(JFrame window, String currentNote, TiCoNEClusteringResultPanel resultPanel) {
		super(new BorderLayout());
		this.window = window;
		this.resultPanel = resultPanel;
		// The history is walked up to its root so the full tree is shown, not only the part below
		// the current entry.
		IClusterHistory current = resultPanel.getClusteringResult().getClusterHistory();
		IClusterHistory root = current;
		while (root.getParent() != null)
			root = root.getParent();

		JPanel rows = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		// Row 0 is the header: a label above the buttons and the ruler above the bars, in the same
		// columns as the entry rows.
		rows.add(new JLabel("Avg. similarity (Pearson) of objects"), c);
		c.gridx = 1;
		c.weightx = 1;
		JRuler ruler = new JRuler(SCALE);
		ruler.setPreferredSize(new Dimension(300, 40));
		rows.add(ruler, c);
		// The shared constraints object is passed down, and its gridy is increased once per entry.
		this.addEntries(rows, c, root, 0, current);
		// A last empty row takes all extra height, which keeps the entries at the top.
		c.gridy++;
		c.weighty = 1;
		rows.add(new JPanel(), c);

		this.add(new JLabel("Current: " + currentNote), BorderLayout.NORTH);
		this.add(new JScrollPane(rows), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton goButton = new JButton("Go to selected iteration");
		goButton.addActionListener(e -> this.goToSelectedEntry());
		buttons.add(goButton);
		this.add(buttons, BorderLayout.SOUTH);
	}

	private void addEntries(JPanel rows, GridBagConstraints c, IClusterHistory entry, int branchDepth,
			IClusterHistory current) {
		// Each entry takes the next grid row, so rows follow a depth-first pre-order: an entry,
		// then its first child's whole subtree, then its later children.
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		JToggleButton button = new JToggleButton(entry.getNote());
		button.setHorizontalAlignment(JToggleButton.LEFT);
		// Only the current entry starts selected and bold.
		button.setSelected(entry == current);
		if (entry == current)
			button.setFont(button.getFont().deriveFont(Font.BOLD));
		this.group.add(button);
		this.entries.add(entry);
		this.entryButtons.add(button);
		// The indentation is set just for the button and the previous insets are put back, so the
		// bar and later rows are not shifted.
		Insets insets = c.insets;
		// Each branch level moves the button 20 pixels right: depth 2 gives a left inset of 44.
		c.insets = new Insets(2, 4 + 20 * branchDepth, 2, 4);
		rows.add(button, c);
		c.insets = insets;
		c.gridx = 1;
		c.weightx = 1;
		rows.add(new SimilarityBar(averageSimilarity(entry.getClusterObjectMapping())), c);
		List<IClusterHistory> children = entry.getChildren();
		for (int i = 0; i < children.size(); i++)
			this.addEntries(rows, c, children.get(i), branchDepth + (i > 0 ? 1 : 0), current);
	}

	/**
	 * @return the average Pearson similarity of all objects of the clustering to their clusters'
	 *         prototypes, NaN if there is none
	 */
	public static double averageSimilarity(IClusterObjectMapping clustering) {
		// The feature is computed per cluster and weighted by cluster size, so each object counts
		// once: sizes 3 and 1 with averages 0.9 and 0.5 give (2.7 + 0.5) / 4 = 0.8.
		ClusterFeatureAverageSimilarity feature = new ClusterFeatureAverageSimilarity(new PearsonCorrelation());
		feature.setClustering(clustering);
		double sum = 0;
		int objects = 0;
		for (ICluster cluster : clustering.clusterSet()) {
			int size = clustering.getClusterObjects(cluster).size();
			// Empty clusters add nothing and are skipped.
			if (size == 0)
				continue;
			try {
				sum += feature.calculate(cluster).getValue() * size;
				objects += size;
			} catch (FeatureNotInitializedException | FeatureCalculationException e) {
				// A failure for any one cluster makes the whole average NaN, for which the bar
				// draws nothing.
				return Double.NaN;
			}
		}
		return objects > 0 ? sum / objects : Double.NaN;
	}

	/**
	 * Continues the clustering from the selected entry of its history.
	 */
	public void goToSelectedEntry() {
		// Button i belongs to entry i; with no button selected nothing happens and the window
		// stays open.
		for (int i = 0; i < this.entryButtons.size(); i++)
			if (this.entryButtons.get(i).isSelected()) {
				TiCoNECytoscapeClusteringResult result = this.resultPanel.getClusteringResult();
				// The engine's history is set to the chosen entry, then the status mapping is
				// rebuilt and the result panel redrawn before the window closes.
				result.getTimeSeriesClusteringWithOverrepresentedPatterns()
						.updateHistory((PatternHistory) this.entries.get(i));
				result.setupPatternStatusMapping();
				GUIUtility.updateGraphPanel(this.resultPanel);
				this.window.dispose();
				return;
			}
	}

	/**
	 * A bar from 0 to the value on the scale of the ruler above it.
	 */
	private static class SimilarityBar extends JComponent {

		private static final long serialVersionUID = -4270393718474339217L;

		/**
		 * Average similarity to draw; NaN leaves the component blank.
		 */
		private final double value;

		SimilarityBar(double value) {
			this.value = value;
			this.setPreferredSize(new Dimension(300, 22));
			this.setToolTipText(Double.isNaN(value) ? "no objects" : String.format("%.3f", value));
		}

		/**
		 * Maps a value linearly from the scale's ends to 0 and the width minus RULER_RIGHT_SPACE,
		 * matching the ruler: at width 325, 0 maps to 150, 0.5 to 225 and -1 to 0.
		 */
		private int x(double v) {
			double min = SCALE.get(0), max = SCALE.get(SCALE.size() - 1);
			return (int) Math.round((v - min) / (max - min) * (this.getWidth() - RULER_RIGHT_SPACE));
		}

		@Override
		protected void paintComponent(Graphics g) {
			if (Double.isNaN(this.value))
				return;
			// The bar runs from the zero position to the value's position, leftwards for negative
			// values.
			int zero = this.x(0), x = this.x(this.value);
			g.setColor(this.value >= 0 ? new Color(70, 130, 200) : new Color(210, 90, 80));
			// fillRect draws nothing for a negative width, hence the smaller x as start and the
			// absolute difference; 4 pixels stay free above and below.
			g.fillRect(Math.min(zero, x), 4, Math.abs(x - zero), this.getHeight() - 8);
			g.setColor(Color.BLACK);
			g.drawLine(zero, 0, zero, this.getHeight());
			// The number is written just right of whichever end of the bar lies further right.
			g.drawString(String.format("%.3f", this.value), Math.max(zero, x) + 3, this.getHeight() - 6);
		}
	}
}
