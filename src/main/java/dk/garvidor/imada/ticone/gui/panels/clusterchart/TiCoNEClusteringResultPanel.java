/*
 * Builds the tab for one clustering result, with a collapsible filter form on top and a
 * GraphTabPanel in the centre. The new panel then adds itself as a tab of the clusterings results
 * panel, selects that tab and hands itself to GUIUtility.updateGraphPanel. Apply hands the chosen
 * feature, operator and threshold to a FilterClusterTaskFactory run by the host's task manager.
 * Clear turns the result's cluster filter off and fires its change. When KPM results come, the
 * GraphTabPanel is moved into a tabbed pane created on demand, so a KPM tab can sit next to it;
 * saveState stores the clustering together with the results of those KPM tabs.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureAverageSimilarity;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeaturePvalue;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.IFeatureValue;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.gui.IKPMResultPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEClusteringResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.gui.panels.CollapsiblePanel;
import dk.garvidor.imada.ticone.gui.panels.MyDialogPanel;
import dk.garvidor.imada.ticone.gui.panels.graphtab.GraphTabPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultsTabPanel;
import dk.garvidor.imada.ticone.gui.panels.main.BottomButtonPanel;
import dk.garvidor.imada.ticone.gui.panels.valuesample.TwoFeatureValueSamplesScatterChartPanel;
import dk.garvidor.imada.ticone.prototype.IncompatiblePrototypeComponentException;
import dk.garvidor.imada.ticone.prototype.MissingPrototypeException;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.tasks.filter.FilterClusterTaskFactory;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.NotAnArithmeticFeatureValueException;
import dk.garvidor.imada.ticone.util.ToNumberConversionException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The tab of one clustering in the Clusterings panel: its clusters in a table with their charts,
 * the buttons acting on them and a filter on a cluster feature. A new panel adds itself as tab.
 */
public class TiCoNEClusteringResultPanel extends TiCoNEResultPanel implements IKPMResultPanel {

	private static final long serialVersionUID = -2951279307398367542L;

	/**
	 * The one result the filter, the table, the p-value chart, the KPM selection and the saved
	 * state all read from.
	 */
	protected final TiCoNECytoscapeClusteringResult clusteringResult;
	protected final GraphTabPanel graphTabPanel;

	/**
	 * Order matters here. Both fields are set and the centre is added before the panel is
	 * registered and passed to updateGraphPanel. getClusterChartTable and getBottomButtonPanel go
	 * through graphTabPanel and would fail if it were still null.
	 */
	public TiCoNEClusteringResultPanel(TiCoNECytoscapeClusteringResult clusteringResult) {
		super();
		this.clusteringResult = clusteringResult;
		this.setLayout(new BorderLayout());
		this.add(this.createFilterPanel(), BorderLayout.NORTH);
		// GraphTabPanel gets this panel while the constructor is still running: clusteringResult
		// is set at this point, but graphTabPanel is not yet.
		this.graphTabPanel = new GraphTabPanel(this);
		this.add(this.graphTabPanel, BorderLayout.CENTER);
		TiCoNEClusteringResultsPanel resultsPanel = GUIUtility.getTiconeClusteringsResultsPanel();
		resultsPanel.addTab(clusteringResult.getName(), this);
		resultsPanel.setSelectedComponent(this);
		GUIUtility.updateGraphPanel(this);
	}

	@SuppressWarnings("unchecked")
	private CollapsiblePanel createFilterPanel() {
		CollapsiblePanel filterPanel = new CollapsiblePanel("Filter clusters", true);
		filterPanel.setLayout(new BorderLayout());
		// The four features that can be filtered on. The two average-similarity entries differ
		// only in their similarity function, Pearson correlation or negative Euclidean.
		JComboBox<INumberFeature<? extends Number, ICluster>> featureBox = new JComboBox<>();
		featureBox.addItem(new ClusterFeatureNumberObjects());
		featureBox.addItem(new ClusterFeatureAverageSimilarity(new PearsonCorrelation()));
		featureBox.addItem(new ClusterFeatureAverageSimilarity(new NegativeEuclideanSimilarity()));
		featureBox.addItem(new ClusterFeaturePvalue());
		JComboBox<IClusterFilter.FILTER_OPERATOR> operatorBox = new JComboBox<>(
				IClusterFilter.FILTER_OPERATOR.values());
		// The default threshold is 0.05. The text is trimmed and parsed only when Apply is
		// clicked.
		JTextField valueField = new JTextField("0.05", 6);
		JButton applyButton = new JButton("Apply filter");
		// The threshold is parsed first. Text such as "abc" shows an error dialog and returns
		// before any task starts. Otherwise the feature and operator are read at the moment of the
		// click.
		applyButton.addActionListener(e -> {
			double value;
			try {
				value = Double.parseDouble(valueField.getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "The filter value has to be a number.", "Filter clusters",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The casts are needed because getSelectedItem returns Object. They hold because each
			// box is filled only with items of its own type.
			CyTiCoNEActivator.getAppAdapter().getTaskManager()
					.execute(new FilterClusterTaskFactory(this.clusteringResult,
							(INumberFeature<? extends Number, ICluster>) featureBox.getSelectedItem(),
							(IClusterFilter.FILTER_OPERATOR) operatorBox.getSelectedItem(), value)
							.createTaskIterator());
		});
		JButton clearButton = new JButton("Clear filter");
		// Clearing only switches the existing filter off and notifies its listeners. The filter
		// keeps its settings, and the form fields are not reset.
		clearButton.addActionListener(e -> {
			this.clusteringResult.getClusterFilter().setActive(false);
			this.clusteringResult.getClusterFilter().fireFilterChanged();
		});
		JPanel conditionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		conditionRow.add(new JLabel("Show clusters with"));
		conditionRow.add(featureBox);
		conditionRow.add(operatorBox);
		conditionRow.add(valueField);
		filterPanel.add(conditionRow, BorderLayout.NORTH);
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonRow.add(applyButton);
		buttonRow.add(clearButton);
		filterPanel.add(buttonRow, BorderLayout.SOUTH);
		return filterPanel;
	}

	public TiCoNECytoscapeClusteringResult getClusteringResult() {
		return this.clusteringResult;
	}

	/**
	 * Goes through graphTabPanel, so it can only be used once the constructor has assigned it.
	 */
	public ClusterChartTable getClusterChartTable() {
		return this.graphTabPanel.getGraphTablePanel().getClusterChartTable();
	}

	public BottomButtonPanel getBottomButtonPanel() {
		return this.graphTabPanel.getBottomButtonPanel();
	}

	/**
	 * Shows the clusters as the status mapping of the clustering has them now.
	 */
	public void updateGraphTable() {
		// Rebuilds the table from the clustering's status mapping as it stands at the time of the
		// call.
		this.getClusterChartTable().updateGraphTable(this.clusteringResult.getClusterStatusMapping());
	}

	/**
	 * Shows the clusters of the permuted data that the p-values were calculated from, by their
	 * number of objects and average similarity, over the clusters of the clustering.
	 */
	@SuppressWarnings("unchecked")
	public void showPValueFeatureChart() {
		PValueCalculationResult<ICluster, IClusterObjectMapping> pvalues = this.clusteringResult
				.getPvalueCalculationResult();
		ClusterFeatureNumberObjects numberObjects = new ClusterFeatureNumberObjects();
		// Built from the clustering's own similarity function, unlike the filter box, which offers
		// fixed Pearson and Euclidean variants.
		ClusterFeatureAverageSimilarity similarity = new ClusterFeatureAverageSimilarity(
				this.clusteringResult.getSimilarityFunction());
		// With no p-value result, or one without permuted number-of-objects values, the user gets
		// an information dialog and no window opens.
		if (pvalues == null || pvalues.getPermutedFeatureValues(numberObjects).isEmpty()) {
			MyDialogPanel.showMessageDialog("Cluster p-values",
					"Cluster p-values have not yet been calculated, so there are no permuted clusters to show.",
					this.clusteringResult);
			return;
		}
		List<IFeatureValue<? extends Comparable<?>>> originalNumbers = new ArrayList<>();
		List<IFeatureValue<? extends Comparable<?>>> originalSimilarities = new ArrayList<>();
		// One point for each cluster that has a p-value. Both lists are filled in the same pass
		// over one key set, so index i of each list belongs to the same cluster.
		for (ICluster cluster : pvalues.getPValues().keySet()) {
			// The cast goes through the plain wildcard IFeatureValue<?> to reach the
			// Comparable-bounded element type of the list.
			originalNumbers.add((IFeatureValue<? extends Comparable<?>>) (IFeatureValue<?>) pvalues.getFeatureStore()
					.getFeatureValue(cluster, numberObjects));
			originalSimilarities.add((IFeatureValue<? extends Comparable<?>>) (IFeatureValue<?>) pvalues
					.getFeatureStore().getFeatureValue(cluster, similarity));
		}
		try {
			JFrame window = new JFrame(this.clusteringResult.getName() + ": clusters of permuted data");
			// The permuted clusters are the sample on both axes (number of objects, average
			// similarity). The original clusters are passed as the optional second set.
			window.add(new TwoFeatureValueSamplesScatterChartPanel<>(
					pvalues.getPermutedFeatureValues(numberObjects), pvalues.getPermutedFeatureValues(similarity),
					Optional.of(originalNumbers), Optional.of(originalSimilarities)));
			window.setSize(600, 450);
			window.setVisible(true);
		} catch (IncompatiblePrototypeComponentException | MissingPrototypeException | InterruptedException
				| NotAnArithmeticFeatureValueException | ToNumberConversionException e) {
			// If the chart constructor throws, the frame created above is never made visible; the
			// user sees the exception message instead.
			MyDialogPanel.showMessageDialog("Cluster p-values", "The chart could not be drawn: " + e.getMessage(),
					this.clusteringResult);
		}
	}

	/**
	 * Null until getjTabbedPane is first called; until then graphTabPanel sits directly in the
	 * centre of this panel.
	 */
	protected JTabbedPane jTabbedPane;
	protected KPMResultsTabPanel kpmResultsTabPanel;

	/**
	 * The tabs of this clustering, made when a second one (its KPM results) is first needed: its
	 * clusters, then the others.
	 */
	@Override
	public JTabbedPane getjTabbedPane() {
		// On the first call the GraphTabPanel is taken out of the centre and becomes the
		// "Clusters" tab of a new pane, which then takes the centre. Later calls return that same
		// pane, so the move happens only once.
		if (this.jTabbedPane == null) {
			this.jTabbedPane = new JTabbedPane();
			this.remove(this.graphTabPanel);
			this.jTabbedPane.addTab("Clusters", this.graphTabPanel);
			this.add(this.jTabbedPane, BorderLayout.CENTER);
		}
		return this.jTabbedPane;
	}

	@Override
	public KPMResultsTabPanel getKpmResultsTabPanel() {
		// Created on first use. Callers add it to the tabbed pane; this method does not.
		if (this.kpmResultsTabPanel == null)
			this.kpmResultsTabPanel = new KPMResultsTabPanel();
		return this.kpmResultsTabPanel;
	}

	@Override
	public List<TiCoNECytoscapeClusteringResult> getClusteringResults() {
		// A one-element list, since this panel shows a single clustering.
		return List.of(this.clusteringResult);
	}

	/**
	 * The objects of each chosen cluster, by name, with the cluster's name as attribute.
	 */
	@Override
	public Map<List<ICluster>, Map<String, Map<String, Object>>> getSelectedKpmObjects() {
		// Keys are one-element cluster lists, one for each cluster marked for KPM in the table.
		// Each value maps object names to a single "cluster" attribute holding the cluster's name.
		// For example, two marked clusters with 3 and 5 objects give 2 entries holding 3 and 5
		// names. Objects that share a name collapse into one entry.
		Map<List<ICluster>, Map<String, Map<String, Object>>> selectedObjects = new HashMap<>();
		IClusterObjectMapping clustering = this.clusteringResult.getTimeSeriesClusteringWithOverrepresentedPatterns()
				.getClusterObjectMapping();
		for (ICluster cluster : this.getClusterChartTable().getKPMPatterns()) {
			Map<String, Map<String, Object>> objects = new HashMap<>();
			for (ITimeSeriesObject object : clustering.getClusterObjects(cluster))
				objects.put(object.getName(), Map.of("cluster", cluster.getName()));
			selectedObjects.put(List.of(cluster), objects);
		}
		return selectedObjects;
	}

	/**
	 * Nothing to do: the clustering goes with its tab.
	 */
	@Override
	public void onRemove() {
	}

	/**
	 * Keeps the clustering and its KPM results, one per KPM tab.
	 */
	@Override
	public void saveState(int tabIndex, dk.garvidor.imada.ticone.util.ProgramState state) {
		state.addOverrepresentedPatternUtil(tabIndex, this.clusteringResult);
		List<dk.garvidor.imada.ticone.util.KPMResultWrapper> kpmResults = new ArrayList<>();
		// The null check in the loop condition covers a panel whose KPM tab was never created: an
		// empty list is then stored under the tab index. Every KPM tab is cast to
		// KPMResultFormPanel, so that is the only kind of component the KPM tab panel may hold.
		for (int i = 0; this.kpmResultsTabPanel != null && i < this.kpmResultsTabPanel.getTabCount(); i++)
			kpmResults.add(((dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultFormPanel) this.kpmResultsTabPanel
					.getComponentAt(i)).getKpmResult());
		state.addClusteringKPMResults(tabIndex, kpmResults);
	}
}
