/*
 * A Swing form that collects a network, a set of clusters and a permutation count, then hands them
 * to a cluster-connectivity task run by the Cytoscape task manager. The network combo box and the
 * parallel networkList are rebuilt together from the network manager at construction and on each
 * network add or destroy event, so a combo index always picks the network at the same list index.
 * The cluster list is refilled from whatever clustering result reaches stateChanged, either as the
 * event source itself or through the currently selected result tab. updateClusterJList also stores
 * that result and its cluster mapping, and inferAction passes both to the task.
 */
package dk.garvidor.imada.ticone.gui.panels.inference;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.tasks.clusterconnectivity.ClusterConnectivityTaskFactory;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkAddedListener;
import org.cytoscape.model.events.NetworkDestroyedEvent;
import org.cytoscape.model.events.NetworkDestroyedListener;
import org.cytoscape.work.TaskManager;

public class ClusterConnectivityFormPanel implements NetworkAddedListener, NetworkDestroyedListener, ChangeListener {
    private JPanel mainPanel;
    private JComboBox<String> networkCombobox;
    /**
     * Index-aligned with networkCombobox: entry i is the network whose possibly shortened name is
     * item i, since the shown names alone cannot identify a network.
     */
    private List<CyNetwork> networkList;
    private JTextField numberNetworkPermutationsTextField;
    private JButton inferButton;
    private JList<ICluster> clusterJList;
    private DefaultListModel<ICluster> listModel;
    private List<ICluster> patternList;
    /**
     * Mapping and result from the last updateClusterJList call; both stay null until a clustering
     * result has arrived, and inferAction passes them on unchanged.
     */
    private IClusterObjectMapping pom;
    private TiCoNECytoscapeClusteringResult utils;

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * $$$setupUI$$$ must run first because it creates mainPanel and every component that the
     * listener registration below works on.
     */
    public ClusterConnectivityFormPanel() {
        $$$setupUI$$$();

        // Registering here is what lets stateChanged receive clustering results and tab switches
        // from the results panel.
        GUIUtility.getTiconeClusteringsResultsPanel().addChangeListener(this);
        GUIUtility.setClusterConnectivityFormPanel(this);
        // the cluster list also follows the selected clustering when this form is shown
        mainPanel.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Using the tabbed pane as the source sends stateChanged into its second branch,
                // which loads the clustering of the selected result tab if there is one.
                stateChanged(new ChangeEvent(GUIUtility.getTiconeClusteringsResultsPanel().getTabbedPane()));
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
     * Clears and refills the combo box and networkList in the same loop, skipping null networks
     * and networks whose toString is null, so the two stay index-aligned.
     */
    public void updateNetworkCombobox() {
        CyNetworkManager networkManager = CyNetworkUtil.getNetworkManager();
        Set<CyNetwork> networks = networkManager.getNetworkSet();
        Iterator<CyNetwork> networkIterator = networks.iterator();
        networkCombobox.removeAllItems();
        networkList.clear();
        while (networkIterator.hasNext()) {
            CyNetwork network = networkIterator.next();
            if (network != null && network.toString() != null) {
                String name = network.toString();
                // Display names are cut to at most 48 characters: a 60-character name shows its
                // first 48, and a 10-character name is shown whole.
                name = name.substring(0, Math.min(48, name.length()));
                networkCombobox.addItem(name);
                networkList.add(network);
            }
        }
    }

    /**
     * Reads the clusters of the result's clustering with overrepresented patterns, sorts them by
     * cluster number and replaces the list contents, which drops any current selection. The
     * mapping and result are kept for inferAction.
     */
    public void updateClusterJList(TiCoNECytoscapeClusteringResult utils) {
        IClusterObjectMapping patternMapping = utils.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping();
        Iterator<ICluster> patternIt = patternMapping.clusterSet().iterator();
        List<ICluster> patterns = new ArrayList<>();
        while (patternIt.hasNext())
            patterns.add(patternIt.next());
        Collections.sort(patterns, new Comparator<ICluster>() {
            @Override
            public int compare(ICluster o1, ICluster o2) {
                // Ascending by cluster number: clusters numbered 3 and 1 give 2, so cluster 1
                // comes first. The subtraction assumes the difference fits in an int.
                return o1.getClusterNumber() - o2.getClusterNumber();
            }
        });

        listModel.removeAllElements();
        for (ICluster p : patterns) {
            listModel.addElement(p);
        }
        this.pom = patternMapping;
        this.utils = utils;
    }

    /**
     * Lays out the form as two grid rows: the top holds the Network box, the Clusters box with the
     * scrollable list, and the permutation row; the bottom holds the button. createUIComponents
     * runs first because every component placed here is created there.
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Network", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panel2.add(networkCombobox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Choose a network:");
        panel2.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Clusters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        scrollPane1.setViewportView(clusterJList);
        final JLabel label2 = new JLabel();
        label2.setText("Choose clusters for which to analyze connectivity:");
        panel3.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Number of network permutations:");
        panel1.add(label3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        numberNetworkPermutationsTextField.setText("1000");
        panel1.add(numberNetworkPermutationsTextField, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(panel4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        inferButton.setText("Analyze Cluster Connectivity");
        panel4.add(inferButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        // The spacer takes the spare vertical space, so the button stays at the top of its cell.
        panel4.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Creates the components that $$$setupUI$$$ places and wires the button to inferAction.
     * networkCombobox and networkList must exist before updateNetworkCombobox runs at the end.
     */
    private void createUIComponents() {

        inferButton = new JButton();
        inferButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                inferAction();
            }
        });

        patternList = new ArrayList<ICluster>();

        networkCombobox = new JComboBox<String>();
        networkList = new ArrayList<CyNetwork>();
        listModel = new DefaultListModel<ICluster>();
        clusterJList = new JList<ICluster>(listModel);
        numberNetworkPermutationsTextField = new JTextField("1000");
        updateNetworkCombobox();
    }

    /**
     * Shows an error dialog and returns when no network is chosen or the count does not parse.
     * Otherwise it builds the task factory from the chosen network, the stored result and mapping,
     * the selected clusters (possibly an empty list) and the count, and runs the tasks through the
     * app's task manager.
     */
    private void inferAction() {
        if (networkCombobox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(mainPanel, "Choose a network.", "Cluster connectivity", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The selected index is valid for networkList because both were filled together in
        // updateNetworkCombobox.
        CyNetwork network = networkList.get(networkCombobox.getSelectedIndex());
        List<ICluster> selectedClusters = clusterJList.getSelectedValuesList();
        int numberPermutations;
        try {
            // Blank text, decimals such as "1.5" or values outside the int range throw
            // NumberFormatException here. The count is not range-checked, so 0 or a negative value
            // reaches the factory.
            numberPermutations = Integer.valueOf(numberNetworkPermutationsTextField.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(mainPanel, "The number of permutations has to be a number.", "Cluster connectivity",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        ClusterConnectivityTaskFactory clusterConnectivityTaskFactory = new ClusterConnectivityTaskFactory(network, utils, pom, selectedClusters, numberPermutations);
        TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
        taskManager.execute(clusterConnectivityTaskFactory.createTaskIterator());
    }

    /**
     * Adding or destroying a network rebuilds the combo box, which resets the selection, so
     * indices keep matching networkList.
     */
    public void handleEvent(NetworkAddedEvent networkAddedEvent) {
        updateNetworkCombobox();
    }

    public void handleEvent(NetworkDestroyedEvent networkDestroyedEvent) {
        updateNetworkCombobox();
    }

    /**
     * Handles two sources. A clustering result sent as the source is loaded directly. An event
     * from the results tabbed pane loads the selected result panel's clustering and does nothing
     * when no panel is selected. Other sources are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof TiCoNECytoscapeClusteringResult) {
            updateClusterJList((TiCoNECytoscapeClusteringResult) e.getSource());
        }
        if (e.getSource() == GUIUtility.getTiconeClusteringsResultsPanel().getTabbedPane() && GUIUtility.getCurrentlySelectedResultPanel() != null) {
            updateClusterJList(GUIUtility.getCurrentlySelectedResultPanel().getClusteringResult());
        }
    }
}
