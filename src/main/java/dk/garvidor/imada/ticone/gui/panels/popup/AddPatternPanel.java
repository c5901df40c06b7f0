/*
 * Builds an entry form with one text field per time point of the result, inside a panel that the
 * caller places into the given window through getPanel. Add parses every field into a prototype,
 * adds a new cluster with it to the engine, rebuilds the status mapping and redraws the result
 * panel. Cancel closes the window, and so does Add once all values are accepted.
 */
package dk.garvidor.imada.ticone.gui.panels.popup;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Takes one value per time point of a prototype and adds it to the clustering as a predefined
 * pattern: a cluster that is kept, so its prototype is not refined in the next iterations.
 */
public class AddPatternPanel {

	protected final TiCoNEClusteringResultPanel resultPanel;
	protected final JFrame window;
	/**
	 * One field per time point; index t holds time point t+1.
	 */
	protected final JTextField[] valueFields;
	protected final JPanel panel = new JPanel(new BorderLayout());

	public AddPatternPanel(TiCoNEClusteringResultPanel resultPanel, JFrame window) {
		this.resultPanel = resultPanel;
		this.window = window;
		int timePoints = resultPanel.getClusteringResult().getNumberOfTimePoints();
		this.valueFields = new JTextField[timePoints];
		// GridLayout fills row by row, so the label loop must run before the field loop to put
		// each label above its field.
		JPanel values = new JPanel(new GridLayout(2, timePoints, 4, 2));
		for (int t = 0; t < timePoints; t++)
			values.add(new JLabel("t" + (t + 1), SwingConstants.CENTER));
		for (int t = 0; t < timePoints; t++) {
			this.valueFields[t] = new JTextField("0", 5);
			values.add(this.valueFields[t]);
		}
		// The header shows the data's minimum and maximum with three significant digits as a guide
		// for the values.
		this.panel.add(new JLabel(String.format("Prototype values (data range %.3G to %.3G):",
				resultPanel.getClusteringResult().getMinValueInDataset(),
				resultPanel.getClusteringResult().getMaxValueInDataset())), BorderLayout.NORTH);
		this.panel.add(values, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton addButton = new JButton("Add pattern");
		addButton.addActionListener(e -> this.addPattern());
		buttons.add(addButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> window.dispose());
		buttons.add(cancelButton);
		this.panel.add(buttons, BorderLayout.SOUTH);
	}

	public JPanel getPanel() {
		return this.panel;
	}

	public void addPattern() {
		double[] prototype = new double[this.valueFields.length];
		try {
			for (int t = 0; t < prototype.length; t++)
				prototype[t] = Double.parseDouble(this.valueFields[t].getText().trim());
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this.panel, "Each time point needs a number.", "Add predefined pattern",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		TiCoNECytoscapeClusteringResult result = this.resultPanel.getClusteringResult();
		// The cluster goes to the engine first, then the status mapping is rebuilt so the result
		// panel can show it.
		result.getTimeSeriesClusteringWithOverrepresentedPatterns().addCluster(new Cluster(prototype, true));
		result.setupPatternStatusMapping();
		GUIUtility.updateGraphPanel(this.resultPanel);
		this.window.dispose();
	}
}
