/*
 * Collects the settings of a new clustering in one form and starts it. A LoadTimeSeriesPanel for
 * the data source shares this form's clustering result object, and the other widgets are read back
 * through getters returning indices, parsed numbers or option strings. Start loads the time series
 * into that result, sets its permutation counts and hands the result to the preprocessing task.
 * setUtils swaps the result in both this form and the load panel so they keep pointing at one
 * object, while updateNetworkSelector and updateTableSelector refill the choices from the host.
 */
package dk.garvidor.imada.ticone.gui.panels.main;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.io.LoadDataFromFile;
import dk.garvidor.imada.ticone.io.LoadDataFromTable;
import dk.garvidor.imada.ticone.io.LoadDataMethod;
import dk.garvidor.imada.ticone.tasks.preprocessing.PreprocessingTaskFactory;
import dk.garvidor.imada.ticone.util.ClusteringActionsUtility;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.cytoscape.model.CyNetwork;

/**
 * The control panel's form for a new clustering: where the data comes from, the network, the
 * clustering options and the filters, and Start, which runs the preprocessing task on the
 * clustering this form prepares.
 */
public class DataFormPanel extends JPanel {

	private static final long serialVersionUID = -3263802593470812017L;

	/**
	 * Shared by both filter option boxes, so their getters return either Percent or Threshold.
	 */
	private static final String[] LEAST_CONSERVED_OPTIONS = { "Percent", "Threshold" };

	/**
	 * The result being prepared; the load panel is given the same instance and setUtils replaces
	 * it in both places.
	 */
	protected TiCoNECytoscapeClusteringResult utils;

	private LoadTimeSeriesPanel loadTimeSeriesPanel;
	/**
	 * Holds the networks themselves; the renderer set in the constructor shows their names.
	 */
	private JComboBox<CyNetwork> networkBox;
	// the indices are the codes the preprocessing task reads
	private JComboBox<String> similarityBox = new JComboBox<>(
			new String[] { "Pearson correlation", "Negative Euclidean distance" });
	/**
	 * Read back by index, so inserting or reordering entries shifts the codes returned by
	 * getInitialClusteringMethod.
	 */
	private JComboBox<String> initialClusteringBox = new JComboBox<>(
			new String[] { "PAMK", "TransClust", "CLARA", "STEM", "k-means" });
	/**
	 * Kept as text and parsed only when getNumberOfInitialPatterns is called, which throws on
	 * anything but an integer.
	 */
	private JTextField numberOfClustersField = new JTextField("10", 6);
	/**
	 * Kept as text and parsed as a double only when getPairwiseSimilarityThreshold is called.
	 */
	private JTextField pairwiseSimilarityThresholdField = new JTextField("0.9", 6);
	/**
	 * From 0 to 100000 in steps of 10, starting at 100; startAction uses the value for the first
	 * and the following iterations.
	 */
	private JSpinner permutationsSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 100000, 10));
	private JCheckBox removeLeastConservedCheckBox = new JCheckBox("Remove least conserved sets");
	private JComboBox<String> leastConservedOptionBox = new JComboBox<>(LEAST_CONSERVED_OPTIONS);
	/**
	 * From 0 to 100, starting at 10; read as a double whether Percent or Threshold is chosen.
	 */
	private JSpinner leastConservedThresholdSpinner = new JSpinner(new SpinnerNumberModel(10.0, 0.0, 100.0, 1.0));
	private JCheckBox removeLowVarianceCheckBox = new JCheckBox("Remove sets with low variance");
	private JComboBox<String> lowVarianceOptionBox = new JComboBox<>(LEAST_CONSERVED_OPTIONS);
	/**
	 * Same start and step as the conserved threshold, but with an upper bound of 100000.
	 */
	private JSpinner lowVarianceThresholdSpinner = new JSpinner(new SpinnerNumberModel(10.0, 0.0, 100000.0, 1.0));
	private JButton startButton = new JButton("Start");

	public DataFormPanel() {
		super(new GridBagLayout());
		// The result is created before the load panel, which is constructed with it.
		this.utils = new TiCoNECytoscapeClusteringResult();
		this.loadTimeSeriesPanel = new LoadTimeSeriesPanel(this.utils);
		this.networkBox = new JComboBox<>();
		// Items are networks, so the renderer replaces each with the NAME value from the network's
		// own row; a null value, as for an empty box, shows an empty string.
		this.networkBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				CyNetwork network = (CyNetwork) value;
				return super.getListCellRendererComponent(list,
						network == null ? "" : network.getRow(network).get(CyNetwork.NAME, String.class), index,
						isSelected, cellHasFocus);
			}
		});
		// Fills the network box from the host's network set once at construction.
		this.updateNetworkSelector();
		this.startButton.addActionListener(e -> this.startAction());

		// Rows are numbered in order; the load panel and the two checkboxes span both columns, and
		// each addRow puts its label in column 0 and its field in column 1.
		int row = 0;
		this.add(this.loadTimeSeriesPanel, this.constraints(0, row++, 2));
		this.addRow(row++, "Network", this.networkBox);
		this.addRow(row++, "Similarity", this.similarityBox);
		this.addRow(row++, "Initial clustering", this.initialClusteringBox);
		this.addRow(row++, "Clusters", this.numberOfClustersField);
		this.addRow(row++, "TransClust threshold", this.pairwiseSimilarityThresholdField);
		this.addRow(row++, "Permutations", this.permutationsSpinner);
		this.add(this.removeLeastConservedCheckBox, this.constraints(0, row++, 2));
		// Here the option box takes the place of the label, beside its threshold spinner.
		this.addRow(row++, this.leastConservedOptionBox, this.leastConservedThresholdSpinner);
		this.add(this.removeLowVarianceCheckBox, this.constraints(0, row++, 2));
		this.addRow(row++, this.lowVarianceOptionBox, this.lowVarianceThresholdSpinner);
		GridBagConstraints last = this.constraints(0, row++, 2);
		// the form stays at the top of the panel
		last.weighty = 1;
		this.add(this.startButton, last);
	}

	/**
	 * Every cell is anchored top left, with 2 pixels above and below and 4 to each side.
	 */
	private GridBagConstraints constraints(int x, int y, int width) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(2, 4, 2, 4);
		return constraints;
	}

	private void addRow(int row, String label, Component field) {
		this.addRow(row, new JLabel(label), field);
	}

	private void addRow(int row, Component label, Component field) {
		this.add(label, this.constraints(0, row, 1));
		this.add(field, this.constraints(1, row, 1));
	}

	/**
	 * The clustering is run on the result this form prepared, with the data of the current
	 * selection; the task reports invalid input.
	 */
	private void startAction() {
		// Loads the time series of the current selection into the result first; an exception from
		// loading is printed to the error stream and does not stop the task from being started.
		try {
			ClusteringActionsUtility.initializeTimeSeriesData(this.utils);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One spinner value sets the permutations of the first and of the following iterations
		// alike.
		int permutations = (Integer) this.permutationsSpinner.getValue();
		this.utils.setPermutationsFirstIteration(permutations);
		this.utils.setPermutationsFollowingIterations(permutations);
		// The preprocessing task is built on this form's result and run through the host's task
		// manager.
		CyTiCoNEActivator.getAppAdapter().getTaskManager()
				.execute(new PreprocessingTaskFactory(this.utils).createTaskIterator());
	}

	/**
	 * @return the clustering this form prepares
	 */
	public TiCoNECytoscapeClusteringResult getUtils() {
		return this.utils;
	}

	/**
	 * Once a clustering is started, the form prepares the next one.
	 */
	public void setUtils(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
		this.loadTimeSeriesPanel.setUtils(utils);
	}

	public void updateNetworkSelector() {
		// The selection is remembered before removeAllItems clears the box and is restored
		// afterwards when there was one.
		Object selected = this.networkBox.getSelectedItem();
		this.networkBox.removeAllItems();
		for (CyNetwork network : CyTiCoNEActivator.getAppAdapter().getCyNetworkManager().getNetworkSet())
			this.networkBox.addItem(network);
		if (selected != null)
			this.networkBox.setSelectedItem(selected);
	}

	public void updateTableSelector() {
		this.loadTimeSeriesPanel.updateTableSelector();
	}

	/**
	 * @return how the data is loaded from the chosen file or table, null if neither is chosen
	 */
	public LoadDataMethod getLoadDataMethod() {
		// The load panel's code chooses the source: 1 reads the file whose path is in its text
		// field, 0 the table selected by name, and any other value gives null.
		int method = this.loadTimeSeriesPanel.getLoadDataMethod();
		if (method == 1)
			return new LoadDataFromFile(new File(this.getTimeSeriesTextString()));
		else if (method == 0)
			return new LoadDataFromTable(this.getSelectedTableName());
		return null;
	}

	public String getTimeSeriesTextString() {
		return this.loadTimeSeriesPanel.getTimeSeriesTextString();
	}

	public int getNumberOfTables() {
		return this.loadTimeSeriesPanel.getNumberOfTables();
	}

	public String getSelectedTableName() {
		return this.loadTimeSeriesPanel.getSelectedTable();
	}

	public boolean getRemoveObjectsNotInNetworkSelected() {
		return this.loadTimeSeriesPanel.getRemoveObjectsNotInNetworkSelected();
	}

	public CyNetwork getSelectedNetwork() {
		return (CyNetwork) this.networkBox.getSelectedItem();
	}

	public int getSimilarityFunction() {
		return this.similarityBox.getSelectedIndex();
	}

	public int getInitialClusteringMethod() {
		return this.initialClusteringBox.getSelectedIndex();
	}

	/**
	 * Surrounding spaces are trimmed, so a field holding 12 with spaces gives 12, while 12.5 or an
	 * empty field throws NumberFormatException.
	 */
	public int getNumberOfInitialPatterns() throws NumberFormatException {
		return Integer.parseInt(this.numberOfClustersField.getText().trim());
	}

	/**
	 * Trimmed and parsed with Double.parseDouble, which needs a dot as decimal mark: 0,9 throws
	 * NumberFormatException.
	 */
	public double getPairwiseSimilarityThreshold() throws NumberFormatException {
		return Double.parseDouble(this.pairwiseSimilarityThresholdField.getText().trim());
	}

	public boolean isRemoveLeastConservedButtonSelected() {
		return this.removeLeastConservedCheckBox.isSelected();
	}

	public String getRemoveLeastConservedOption() {
		return (String) this.leastConservedOptionBox.getSelectedItem();
	}

	/**
	 * Spinner values are Number objects and are converted to double here and in
	 * getLowVarianceThreshold.
	 */
	public double getDissagreeingThreshold() {
		return ((Number) this.leastConservedThresholdSpinner.getValue()).doubleValue();
	}

	public boolean isRemoveVarianceButtonSelected() {
		return this.removeLowVarianceCheckBox.isSelected();
	}

	public String getRemoveLowVariance() {
		return (String) this.lowVarianceOptionBox.getSelectedItem();
	}

	public double getLowVarianceThreshold() {
		return ((Number) this.lowVarianceThresholdSpinner.getValue()).doubleValue();
	}
}
