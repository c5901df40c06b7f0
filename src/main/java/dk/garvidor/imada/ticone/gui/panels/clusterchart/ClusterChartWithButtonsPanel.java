/*
 * Shows a cluster's small chart in the centre and, when options are shown, a column of four
 * controls on the east side. Zoom opens a large chart in its own window, and Keep writes straight
 * into the cluster. Delete and Split open popup menus. Their items queue an action on the
 * clustering result, switch the bottom button panel to its "Action" card and record the change in
 * the result's cluster status mapping. A failed split shows an error dialog and queues nothing.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.clustering.splitpattern.AbstractSplitCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterBasedOnTwoLeastSimilarObjects;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterException;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterWithClustering;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.leastfitting.FilterObjectsDialog;
import dk.garvidor.imada.ticone.util.ActionContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The chart of one cluster in the cluster table with, if options are shown, buttons to zoom, keep
 * the prototype, delete and split. Deletions and splits are queued as actions of the clustering
 * and shown in the table until they are applied or discarded.
 */
public class ClusterChartWithButtonsPanel extends JPanel {

	private static final long serialVersionUID = 5387264512839123642L;

	protected final ICluster cluster;
	protected final List<ITimeSeriesObject> objects;
	protected final TiCoNEClusteringResultPanel resultPanel;
	protected final ClusterChartContainer container;

	public ClusterChartWithButtonsPanel(ICluster cluster, List<ITimeSeriesObject> objects, boolean showOptions,
			TiCoNEClusteringResultPanel resultPanel) {
		super(new BorderLayout());
		this.cluster = cluster;
		this.objects = objects;
		this.resultPanel = resultPanel;
		// The container gets the clustering result for the shared value range and derives the
		// colour from the cluster number. Its small chart panel is requested only once, here.
		this.container = new ClusterChartContainer(resultPanel.getClusteringResult(), cluster, objects);
		this.add(this.container.getChartPanel(), BorderLayout.CENTER);
		if (showOptions)
			this.add(this.createButtonPanel(), BorderLayout.EAST);
	}

	private JPanel createButtonPanel() {
		// The four rows match the four controls added below. A fifth control would make the grid
		// wrap into a second column.
		JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 2));
		buttons.setOpaque(false);

		JButton zoom = small(new JButton("Zoom"));
		zoom.setToolTipText("Show the chart of the cluster in a large window");
		zoom.addActionListener(e -> this.zoom());
		buttons.add(zoom);

		// The checkbox starts from the cluster's current keep flag. Each toggle is written
		// straight back to the cluster; no action is queued.
		JCheckBox keep = small(new JCheckBox("Keep", this.cluster.getKeep()));
		keep.setOpaque(false);
		keep.setToolTipText("Keep the prototype of the cluster in the next iterations");
		keep.addActionListener(e -> this.cluster.keep(keep.isSelected()));
		buttons.add(keep);

		JPopupMenu deleteMenu = new JPopupMenu();
		// Three items call delete, each with its own deletion method. The fourth opens the
		// least-fitting-objects dialog and queues nothing itself.
		deleteMenu.add(item("Delete cluster", () -> this.delete(ClusterObjectMapping.DELETE_METHOD.ONLY_PATTERN)));
		deleteMenu.add(item("Delete objects of cluster",
				() -> this.delete(ClusterObjectMapping.DELETE_METHOD.ONLY_OBJECTS)));
		deleteMenu.add(item("Delete cluster and its objects",
				() -> this.delete(ClusterObjectMapping.DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS)));
		deleteMenu.add(item("Delete least fitting objects ...", () -> this.showLeastFittingObjects()));
		JButton delete = small(new JButton("Delete"));
		// The popup opens just below the button's lower edge, aligned with its left side.
		delete.addActionListener(e -> deleteMenu.show(delete, 0, delete.getHeight()));
		buttons.add(delete);

		JPopupMenu splitMenu = new JPopupMenu();
		// Both split strategies are built when the item is clicked, so they use the result's
		// mapping and similarity function as they are at that moment.
		splitMenu.add(item("Split with a new clustering", () -> this.split(new SplitClusterWithClustering(
				this.getEngineClustering(), this.resultPanel.getClusteringResult().getIClustering(), 2))));
		splitMenu.add(item("Split by the two least similar objects",
				() -> this.split(new SplitClusterBasedOnTwoLeastSimilarObjects(this.getEngineClustering(),
						this.resultPanel.getClusteringResult().getSimilarityFunction()))));
		JButton split = small(new JButton("Split"));
		split.addActionListener(e -> splitMenu.show(split, 0, split.getHeight()));
		buttons.add(split);
		return buttons;
	}

	/**
	 * Shrinks the margin and sets the font to 10 points. It returns the same button with its own
	 * type, so it can wrap a constructor call.
	 */
	private static <B extends AbstractButton> B small(B button) {
		button.setMargin(new Insets(1, 3, 1, 3));
		button.setFont(button.getFont().deriveFont(10f));
		return button;
	}

	private static JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	/**
	 * Reads the mapping from the result on every call instead of keeping one from construction.
	 */
	private IClusterObjectMapping getEngineClustering() {
		return this.resultPanel.getClusteringResult()
				.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();
	}

	public void zoom() {
		// Every click opens a new window with a newly built large chart; earlier windows stay
		// open.
		JFrame window = new JFrame(this.cluster.toString());
		window.add(this.container.getLargeChartPanel());
		window.pack();
		window.setVisible(true);
	}

	/**
	 * Queues the deletion and marks the cluster as deleted until the changes are applied.
	 */
	public void delete(ClusterObjectMapping.DELETE_METHOD deleteMethod) {
		TiCoNECytoscapeClusteringResult result = this.resultPanel.getClusteringResult();
		// The action is queued first. Then the bottom panel shows its action card, and finally the
		// cluster and its objects are recorded in the status mapping.
		result.addNewActionsToApplyBeforeNextIteration(new ActionContainer(this.cluster, deleteMethod));
		this.resultPanel.getBottomButtonPanel().showCardOnPanel("Action");
		result.getClusterStatusMapping().addPattern(this.cluster, this.objects, false, true);
	}

	public void showLeastFittingObjects() {
		FilterObjectsDialog dialog = new FilterObjectsDialog(this.resultPanel, this.cluster);
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * Queues the split and shows the new clusters below this one until the changes are applied.
	 */
	public void split(AbstractSplitCluster splitCluster) {
		TiCoNECytoscapeClusteringResult result = this.resultPanel.getClusteringResult();
		SplitClusterContainer splitContainer;
		try {
			// The split is computed here. Its container is queued together with the strategy that
			// produced it.
			splitContainer = result.getTimeSeriesClusteringWithOverrepresentedPatterns().splitCluster(splitCluster,
					this.cluster);
		} catch (SplitClusterException | TooFewObjectsClusteringException e) {
			JOptionPane.showMessageDialog(this, "The cluster could not be split: " + e.getMessage(),
					"Split cluster", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A null container is dropped without a message, and nothing is queued.
		if (splitContainer == null)
			return;
		result.addNewActionsToApplyBeforeNextIteration(new ActionContainer(splitCluster, splitContainer));
		this.resultPanel.getBottomButtonPanel().showCardOnPanel("Action");
		// The new clusters are recorded in the status mapping against the cluster they were split
		// from.
		result.getClusterStatusMapping().addSplitClusters(this.cluster, splitContainer.getNewClusters());
	}

	public ICluster getCluster() {
		return this.cluster;
	}

	public Color getColor() {
		return this.container.getColor();
	}

	public ClusterChartContainer getPatternGraphPanelContainer() {
		return this.container;
	}
}
