/*
 * Builds a form with two identical groups (clustering, iteration, clusters) plus the comparison
 * settings. On Compare it passes them to a ComparisonTaskFactory run by the host's task manager.
 * The choices cascade through listeners: picking a clustering refills its iteration box from the
 * cluster history, and picking an iteration refills the cluster list with every cluster selected.
 * The clusterings themselves come from the tabs of the clusterings results panel and are reloaded
 * whenever the form becomes shown.
 */
package dk.garvidor.imada.ticone.gui.panels.comparison;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IShuffleClustering;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingPrototypes;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringWithRandomPrototypes;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.comparison.ComparisonTaskFactory;
import dk.garvidor.imada.ticone.connectivity.ShuffleClusteringPair;
import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.permute.CreateRandomPrototypes;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.IClusterHistory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The control panel's form for comparing two clusterings: for each of the open clusterings an
 * iteration and its clusters, then the similarity of prototypes, the shuffle of the permutation
 * test and the number of permutations. Compare runs the comparison task. The clusterings offered
 * are brought up to date whenever the form is shown.
 */
public class ClusteringComparisonFormPanel extends JPanel {

	private static final long serialVersionUID = -4702316640193431985L;

	/**
	 * Parallel lists indexed 0 and 1 for the first and second clustering. compareAction reads
	 * entry 0 and entry 1 of each, so the lists have to stay in step.
	 */
	private final List<JComboBox<TiCoNECytoscapeClusteringResult>> clusteringBoxes = new ArrayList<>();
	private final List<JComboBox<Integer>> iterationBoxes = new ArrayList<>();
	private final List<JList<ICluster>> clusterLists = new ArrayList<>();
	private final JComboBox<String> similarityBox = new JComboBox<>(
			new String[] { "Pearson correlation", "Negative Euclidean distance" });
	private final JComboBox<String> shuffleBox = new JComboBox<>(
			new String[] { "Shuffle prototypes over time", "Random prototypes from the objects" });
	/**
	 * Starts at 100 permutations and allows 0 to 100000 in steps of 10. The value is passed on
	 * unchanged, including 0.
	 */
	private final JSpinner permutationsSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 100000, 10));

	public ClusteringComparisonFormPanel() {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		// Each pass builds one group. Its listeners capture that pass's own boxes and list, so the
		// two groups update independently of each other.
		for (int i = 0; i < 2; i++) {
			JComboBox<TiCoNECytoscapeClusteringResult> clusteringBox = new JComboBox<>();
			JComboBox<Integer> iterationBox = new JComboBox<>();
			JList<ICluster> clusterList = new JList<>(new DefaultListModel<>());
			// The listeners fire on selection changes, including those made by the fill methods,
			// and that is how refilling one box refills the next one.
			clusteringBox.addActionListener(e -> this.updateIterations(clusteringBox, iterationBox));
			iterationBox.addActionListener(e -> this.updateClusters(clusteringBox, iterationBox, clusterList));
			this.clusteringBoxes.add(clusteringBox);
			this.iterationBoxes.add(iterationBox);
			this.clusterLists.add(clusterList);
			this.addRow(c, "Clustering " + (i + 1) + ":", clusteringBox);
			this.addRow(c, "Iteration:", iterationBox);
			JScrollPane clusterScrollPane = new JScrollPane(clusterList);
			clusterScrollPane.setPreferredSize(new Dimension(200, 90));
			this.addRow(c, "Clusters:", clusterScrollPane);
		}
		this.addRow(c, "Similarity:", this.similarityBox);
		this.addRow(c, "Shuffle:", this.shuffleBox);
		this.addRow(c, "Permutations:", this.permutationsSpinner);
		JButton compareButton = new JButton("Compare");
		compareButton.addActionListener(e -> this.compareAction());
		// The button spans both columns on its own row. The empty label below it takes all spare
		// height (weighty 1), which keeps the rows packed at the top.
		c.gridx = 0;
		c.gridwidth = 2;
		this.add(compareButton, c);
		c.gridy++;
		c.weighty = 1;
		this.add(new JLabel(), c);

		// Reloads the clusterings when the form or one of its ancestors is added or made visible,
		// so clusterings opened or closed in the meantime show up.
		this.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				ClusteringComparisonFormPanel.this.updateClusterings();
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	/**
	 * Puts the label in column 0 with no extra width and the component in column 1 with all spare
	 * width, then moves down a row. Every row shares one constraints object, so gridy keeps
	 * counting across calls.
	 */
	private void addRow(GridBagConstraints c, String label, JComponent component) {
		c.gridx = 0;
		c.weightx = 0;
		this.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		this.add(component, c);
		c.gridy++;
	}

	/**
	 * Offers the clusterings open in the Clusterings panel; a chosen one stays chosen if still open.
	 */
	public void updateClusterings() {
		// Only tabs that hold a TiCoNEClusteringResultPanel are counted; other tab components are
		// skipped.
		List<TiCoNECytoscapeClusteringResult> open = new ArrayList<>();
		TiCoNEClusteringResultsPanel resultsPanel = GUIUtility.getTiconeClusteringsResultsPanel();
		for (int i = 0; i < resultsPanel.getTabCount(); i++)
			if (resultsPanel.getComponentAt(i) instanceof TiCoNEClusteringResultPanel)
				open.add(((TiCoNEClusteringResultPanel) resultsPanel.getComponentAt(i)).getClusteringResult());
		for (int b = 0; b < this.clusteringBoxes.size(); b++) {
			JComboBox<TiCoNECytoscapeClusteringResult> box = this.clusteringBoxes.get(b);
			// The current choice is read before removeAllItems clears it. If that clustering is
			// still open it is chosen again. Otherwise box b takes the b-th open clustering if
			// there is one, so with two or more open the boxes start on the first and second.
			Object chosen = box.getSelectedItem();
			box.removeAllItems();
			for (TiCoNECytoscapeClusteringResult result : open)
				box.addItem(result);
			if (chosen != null && open.contains(chosen))
				box.setSelectedItem(chosen);
			else if (open.size() > b)
				box.setSelectedIndex(b);
		}
	}

	private void updateIterations(JComboBox<TiCoNECytoscapeClusteringResult> clusteringBox,
			JComboBox<Integer> iterationBox) {
		iterationBox.removeAllItems();
		TiCoNECytoscapeClusteringResult clustering = (TiCoNECytoscapeClusteringResult) clusteringBox.getSelectedItem();
		// With no clustering chosen, the iteration box is left empty.
		if (clustering == null)
			return;
		// the current iteration first, then back to the first one
		for (IClusterHistory h = clustering.getClusterHistory(); h != null; h = h.getParent())
			iterationBox.addItem(h.getIterationNumber());
	}

	private void updateClusters(JComboBox<TiCoNECytoscapeClusteringResult> clusteringBox,
			JComboBox<Integer> iterationBox, JList<ICluster> clusterList) {
		// The cast holds because the constructor gives every cluster list a DefaultListModel.
		DefaultListModel<ICluster> model = (DefaultListModel<ICluster>) clusterList.getModel();
		model.removeAllElements();
		TiCoNECytoscapeClusteringResult clustering = (TiCoNECytoscapeClusteringResult) clusteringBox.getSelectedItem();
		// Nothing is listed while either box has no selection.
		if (clustering == null || iterationBox.getSelectedItem() == null)
			return;
		List<ICluster> clusters = new ArrayList<>(
				clustering.getClusteringOfIteration((Integer) iterationBox.getSelectedItem()).clusterSet());
		// Listed by ascending cluster number, e.g. 1, 2, 5.
		clusters.sort((c1, c2) -> Integer.compare(c1.getClusterNumber(), c2.getClusterNumber()));
		for (ICluster cluster : clusters)
			model.addElement(cluster);
		// Every listed cluster starts selected, so Compare uses all of them unless the user
		// narrows the choice.
		clusterList.setSelectionInterval(0, model.getSize() - 1);
	}

	private void compareAction() {
		TiCoNECytoscapeClusteringResult clustering1 = (TiCoNECytoscapeClusteringResult) this.clusteringBoxes.get(0)
				.getSelectedItem();
		TiCoNECytoscapeClusteringResult clustering2 = (TiCoNECytoscapeClusteringResult) this.clusteringBoxes.get(1)
				.getSelectedItem();
		// The selections are copied into sets. A missing clustering, or no cluster selected on
		// either side, stops with a message and starts no task.
		Set<ICluster> clusters1 = new HashSet<>(this.clusterLists.get(0).getSelectedValuesList());
		Set<ICluster> clusters2 = new HashSet<>(this.clusterLists.get(1).getSelectedValuesList());
		if (clustering1 == null || clustering2 == null || clusters1.isEmpty() || clusters2.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Choose two clusterings and at least one cluster of each.");
			return;
		}
		// The similarity is chosen by index: 0 gives Pearson correlation and anything else
		// negative Euclidean. The one object is shared by the shuffle and the task.
		ISimilarity similarity = this.similarityBox.getSelectedIndex() == 0 ? new PearsonCorrelation()
				: new NegativeEuclideanSimilarity();
		// Index 0 pairs ShuffleClusteringByShufflingPrototypes with ShufflePrototypeOverTime; any
		// other index pairs ShuffleClusteringWithRandomPrototypes with CreateRandomPrototypes.
		IShuffleClustering shuffle = this.shuffleBox.getSelectedIndex() == 0
				? new ShuffleClusteringByShufflingPrototypes(similarity, new ShufflePrototypeOverTime())
				: new ShuffleClusteringWithRandomPrototypes(similarity, new CreateRandomPrototypes());
		// The shuffle is wrapped in a ShuffleClusteringPair. The iteration numbers and the
		// permutation count are taken as they stand in the boxes and the spinner.
		ComparisonTaskFactory factory = new ComparisonTaskFactory(clustering1, clustering2,
				(Integer) this.iterationBoxes.get(0).getSelectedItem(),
				(Integer) this.iterationBoxes.get(1).getSelectedItem(), clusters1, clusters2, similarity,
				new ShuffleClusteringPair(shuffle), (Integer) this.permutationsSpinner.getValue());
		CyTiCoNEActivator.getAppAdapter().getTaskManager().execute(factory.createTaskIterator());
	}
}
