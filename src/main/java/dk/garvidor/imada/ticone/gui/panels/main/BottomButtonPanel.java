/*
 * Bottom button bar of a clustering result view that switches between two cards: "Iteration" holds
 * the compute, until-convergence and node-coloring buttons, and "Action" holds buttons that apply
 * or discard pending changes. The constructor registers the panel with GUIUtility, and other code
 * switches cards through showCardOnPanel and toggles buttons through the public setters. The
 * compute, until-convergence, apply and discard buttons look up the enclosing
 * TiCoNEClusteringResultPanel at click time and work on its clustering result, so the panel must
 * sit inside such a panel before those buttons are pressed.
 */
package dk.garvidor.imada.ticone.gui.panels.main;

import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.tasks.clustering.LuckyTaskFactory;
import dk.garvidor.imada.ticone.util.ClusteringActionsUtility;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.MyCardLayout;
import dk.garvidor.imada.ticone.CyTiCoNEActivator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.cytoscape.work.TaskManager;

public class BottomButtonPanel extends JPanel {
	private JPanel iterationPanel;
	private JButton computeButton;
	private JButton showOnGraphButton;
	private JButton luckyButton;

	private JPanel actionPanel;
	private JButton applyActionsButton;
	private JButton discardActionsButton;

	public BottomButtonPanel() {

		this.setLayout(new MyCardLayout());
		initComponents();
		// Registered only after initComponents, so the registered panel already holds all of its
		// buttons.
		GUIUtility.setBottomButtonPanel(this);
	}

	/**
	 * card must be one of the names added in initComponents, "Iteration" or "Action".
	 */
	public void showCardOnPanel(String card) {
		MyCardLayout cardLayout = (MyCardLayout) this.getLayout();
		cardLayout.show(this, card);
	}

	/**
	 * The result panel that this panel belongs to.
	 */
	private TiCoNEClusteringResultPanel getResultPanel() {
		// Looked up on each call rather than stored, so it follows the panel's current place in
		// the component tree; the result is null if there is no such ancestor.
		return (TiCoNEClusteringResultPanel) SwingUtilities.getAncestorOfClass(TiCoNEClusteringResultPanel.class, this);
	}

	public void setVisualizeButtonEnabled(boolean enabled) {
		this.showOnGraphButton.setEnabled(enabled);
	}

	public void updateComputeButtonString(boolean firstIteration) {
		// Until Convergence is offered only after a first iteration exists.
		if (firstIteration) {
			this.computeButton.setText("Compute");
			this.luckyButton.setEnabled(false);
		} else {
			// Shows the next iteration number: with a history at iteration 2, the button reads
			// Next Iteration (3).
			int iterationNum = getResultPanel().getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns().getHistory().getIterationNumber() + 1;
			this.computeButton.setText("Next Iteration (" + iterationNum + ")");
			this.luckyButton.setEnabled(true);
		}
	}

	private void initComponents() {
		setupIterationButtonPanel();
		this.add(this.iterationPanel, "Iteration");
		setupActionChangesButtonPanel();
		this.add(this.actionPanel, "Action");

		MyCardLayout layout = (MyCardLayout) this.getLayout();
		layout.show(this, "Iteration");

	}

	private void setupIterationButtonPanel() {

		this.iterationPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;

		setupComputeButton();
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.iterationPanel.add(this.computeButton, constraints);

		setupLuckyButton();
		constraints.gridx = 1;
		constraints.gridy = 0;
		this.iterationPanel.add(this.luckyButton, constraints);
		
		setupVisualizeButton();
		constraints.gridx = 3;
		constraints.gridy = 0;
		this.iterationPanel.add(this.showOnGraphButton, constraints);

	}

	private void setupActionChangesButtonPanel() {
		this.actionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;

		setupApplyActionsButton();
		constraints.gridx = 0;
		constraints.gridy = 0;
		this.actionPanel.add(this.applyActionsButton, constraints);

		setupDiscardActionsButton();
		constraints.gridx = 1;
		constraints.gridy = 0;
		this.actionPanel.add(this.discardActionsButton, constraints);
	}

	private void setupApplyActionsButton() {
		this.applyActionsButton = new JButton("Apply changes");
		this.applyActionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Pattern statuses are rebuilt after the pending actions are applied, so the
				// redrawn graph panel reflects them; the bar then returns to the Iteration card.
				getResultPanel().getClusteringResult().applyActionsBeforeNextIteration();
				getResultPanel().getClusteringResult().setupPatternStatusMapping();
				GUIUtility.updateGraphPanel(getResultPanel());
				showCardOnPanel("Iteration");
			}
		});
	}

	private void setupDiscardActionsButton() {
		this.discardActionsButton = new JButton("Discard changes");
		this.discardActionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Same sequence as applying, except that the pending actions are dropped instead.
				getResultPanel().getClusteringResult().resetActionsToApplyBeforeNextIteration();
				getResultPanel().getClusteringResult().setupPatternStatusMapping();
				GUIUtility.updateGraphPanel(getResultPanel());

				showCardOnPanel("Iteration");
			}
		});

	}

	private void setupComputeButton() {
		this.computeButton = new JButton("Compute");
		this.computeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					// An exception from the iteration is printed and reported in an error dialog
					// over this panel, and the button stays usable.
					ClusteringActionsUtility.doTimeSeriesComputingAction(getResultPanel().getClusteringResult());
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(BottomButtonPanel.this, "The iteration could not be computed: " + e,
							"Next iteration", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	private void setupLuckyButton() {
		this.luckyButton = new JButton("Until Convergence");
		// Stays disabled until updateComputeButtonString is called with false.
		this.luckyButton.setEnabled(false);
		this.luckyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				luckyAction();
			}
		});
	}

	private void luckyAction() {
		// A new factory is built on each click from the current clustering result, and its tasks
		// are handed to the app's task manager.
		LuckyTaskFactory luckyTaskFactory = new LuckyTaskFactory(getResultPanel().getClusteringResult());
		TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
		taskManager.execute(luckyTaskFactory.createTaskIterator());
	}

	private void setupVisualizeButton() {
		this.showOnGraphButton = new JButton("Color Nodes");

		this.showOnGraphButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				ClusteringActionsUtility.visualizeAction();
			}
		});

		// Stays disabled until setVisualizeButtonEnabled(true) is called.
		this.showOnGraphButton.setEnabled(false);
	}

}
