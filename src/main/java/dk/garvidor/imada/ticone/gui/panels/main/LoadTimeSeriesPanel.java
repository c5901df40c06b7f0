/*
 * A panel that lets the user choose where time-series data comes from, either a file path or a
 * Cytoscape table, plus a check box for removing sets not in the network. Two grouped radio
 * buttons switch a card panel between the file card and the table card; the table card is shown
 * and selected at start. Picking a file or changing the table selection calls
 * ClusteringActionsUtility.initializeTimeSeriesData with the utils field, and callers read the
 * choices back through the getters. setUtils changes the result used by later loads.
 */
package dk.garvidor.imada.ticone.gui.panels.main;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.util.ClusteringActionsUtility;
import dk.garvidor.imada.ticone.util.MyCardLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableManager;


public class LoadTimeSeriesPanel extends JPanel {
    private JTextField timeSeriesTextField;
    private JCheckBox removeObjectsNotInNetworkCheckBox;
    private JComboBox tableBox;
    private JRadioButton loadDataFromFileRadioButton;
    private JRadioButton loadDataFromTableRadioButton;
    /**
     * Holds the file and table cards, keyed by LOAD_FROM_FILE_CARD and LOAD_FROM_TABLE_CARD.
     */
    private JPanel cardPanel;

    protected TiCoNECytoscapeClusteringResult utils;


    /**
     * Card keys used when adding the cards and when calling showLoadCard; a key that matches no
     * card shows nothing new.
     */
    public final static String LOAD_FROM_TABLE_CARD = "Table";
    public final static String LOAD_FROM_FILE_CARD = "File";

    /**
     * utils is stored before initcomponents so that loads started from the cards see it.
     */
    public LoadTimeSeriesPanel(TiCoNECytoscapeClusteringResult utils) {
        this.utils = utils;
        this.setLayout(new GridBagLayout());

        initcomponents();
    }

    /**
     * Stacks three rows in one column: radio buttons at gridy 0, cards at 1, check box at 2. One
     * GridBagConstraints object is reused, and only gridy changes between rows.
     */
    public void initcomponents() {

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        loadDataFromFileRadioButton = new JRadioButton("Load from file");
        // The card panel is created before the radio listeners, which read it when clicked, and
        // before the cards are added below.
        cardPanel = new JPanel(new MyCardLayout());
        loadDataFromFileRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                MyCardLayout cardLayout = (MyCardLayout) cardPanel.getLayout();
                cardLayout.show(cardPanel, LOAD_FROM_FILE_CARD);
            }
        });

        loadDataFromTableRadioButton = new JRadioButton("Load from table");

        loadDataFromTableRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                MyCardLayout cardLayout = (MyCardLayout) cardPanel.getLayout();
                cardLayout.show(cardPanel, LOAD_FROM_TABLE_CARD);
            }
        });

        JPanel loadFromFile = setupLoadTimeSeriesDataFromFilePanel(this.utils);
        cardPanel.add(loadFromFile, LOAD_FROM_FILE_CARD);
        JPanel loadFromTable = setupLoadTimeSeriesDataFromTablePanel();
        cardPanel.add(loadFromTable, LOAD_FROM_TABLE_CARD);
        MyCardLayout cardLayout = (MyCardLayout) cardPanel.getLayout();
        // Shows the table card first, matching the table radio button selected a few lines below.
        cardLayout.show(cardPanel, LOAD_FROM_TABLE_CARD);
        // The group keeps the two radio buttons exclusive, so getLoadDataMethod sees at most one
        // selected.
        ButtonGroup loadDataFromGroup = new ButtonGroup();
        loadDataFromGroup.add(loadDataFromFileRadioButton);
        loadDataFromGroup.add(loadDataFromTableRadioButton);
        loadDataFromTableRadioButton.setSelected(true);
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.add(loadDataFromFileRadioButton);
        radioButtonPanel.add(loadDataFromTableRadioButton);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(radioButtonPanel, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(cardPanel, gridBagConstraints);

        removeObjectsNotInNetworkCheckBox = new JCheckBox("Remove sets not in network");
        removeObjectsNotInNetworkCheckBox.setSelected(true);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add(removeObjectsNotInNetworkCheckBox, gridBagConstraints);
    }

    public void setUtils(TiCoNECytoscapeClusteringResult utils) {
        this.utils = utils;
    }

    public void showLoadCard(String card) {
        MyCardLayout cardLayout = (MyCardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, card);
    }

    /**
     * Builds the file card: a text field holding the chosen path, and a button that opens the file
     * chooser.
     */
    private JPanel setupLoadTimeSeriesDataFromFilePanel(final TiCoNECytoscapeClusteringResult utils) {
        JPanel loadFromFilePanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.NORTHWEST;

        timeSeriesTextField = new JTextField();
        timeSeriesTextField.setText("");

        timeSeriesTextField.setPreferredSize(new Dimension(200, 28));
        constraints.gridx = 0;
        constraints.gridy = 0;
        loadFromFilePanel.add(timeSeriesTextField, constraints);

        JButton selectTimeSeriesDataButton = new JButton("select file");

        selectTimeSeriesDataButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Reads the field when clicked rather than the parameter, so a result set later
                // through setUtils is the one loaded.
                openTimeSeriesDataAction(LoadTimeSeriesPanel.this.utils);
            }
        });
        constraints.gridx = 1;
        constraints.gridy = 0;
        loadFromFilePanel.add(selectTimeSeriesDataButton, constraints);
        return loadFromFilePanel;
    }

    /**
     * updateTableSelector fills the box before the action listener is attached, so filling it at
     * setup starts no load. Later selection changes do start one.
     */
    private JPanel setupLoadTimeSeriesDataFromTablePanel() {
        JPanel loadFromTablePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        this.tableBox = new JComboBox(new String[]{});

        constraints.gridx = 0;
        constraints.gridy = 0;
        loadFromTablePanel.add(tableBox, constraints);
        updateTableSelector();
        tableBox.setMaximumSize(new Dimension(350, 26));
        tableBox.setMinimumSize(new Dimension(350, 26));
        tableBox.setPreferredSize(new Dimension(350, 26));
        tableBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Any exception from the load is only printed to standard error; the user sees no
                // dialog.
                try {
                    ClusteringActionsUtility.initializeTimeSeriesData(utils);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });
        return loadFromTablePanel;
    }


    /**
     * Returns the state of the check box "Remove sets not in network".
     */
    public boolean getRemoveObjectsNotInNetworkSelected() {
        return this.removeObjectsNotInNetworkCheckBox.isSelected();
    }

    /**
     * The chooser starts at the path in the text field, or at "." when the field is empty. Cancel
     * returns without loading, and approve writes the absolute path into the field. Any other
     * result still goes on to load with the path already in the field.
     */
    private void openTimeSeriesDataAction(TiCoNECytoscapeClusteringResult utils) {
        JFileChooser jFileChooser = new JFileChooser();
        String currentDir = ".";
        if (timeSeriesTextField.getText().length() > 0) {
            currentDir = timeSeriesTextField.getText();
        }

        jFileChooser.setCurrentDirectory(new File(currentDir));

        int returnVal = jFileChooser.showOpenDialog(LoadTimeSeriesPanel.this);

        if (returnVal == JFileChooser.CANCEL_OPTION)
            return;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String filePath = jFileChooser.getSelectedFile().getAbsolutePath();
            timeSeriesTextField.setText(filePath);
        }
        try {
            ClusteringActionsUtility.initializeTimeSeriesData(utils);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the box from the titles of the tables that getAllTables(false) returns, then
     * reselects the earlier item if one was selected. Once the table card's listener is attached,
     * the selection changes made here can fire it and start a load.
     */
    public void updateTableSelector() {
        CyTableManager cyTableManager = CyTiCoNEActivator.getAppAdapter().getCyTableManager();
        Set<CyTable> tables = cyTableManager.getAllTables(false);
        Iterator<CyTable> tableIterator = tables.iterator();
        List<String> tableArrayList = new ArrayList<>();
        while (tableIterator.hasNext()) {
            CyTable table = tableIterator.next();
            tableArrayList.add(table.getTitle());
        }
        Object selectedObject = tableBox.getSelectedItem();
        tableBox.removeAllItems();
        String[] tableArray = new String[tableArrayList.size()];
        for (int i = 0; i < tableArrayList.size(); i++) {
            tableArray[i] = tableArrayList.get(i);
            tableBox.addItem(tableArray[i]);
        }
        if (selectedObject != null)
            tableBox.setSelectedItem(selectedObject);
    }

    /**
     * Returns 1 when loading from a file, 0 when loading from a table and -1 otherwise.
     */
    public int getLoadDataMethod() {
        // Returns 1 when the file radio button is selected and 0 for the table button. Because the
        // group starts with the table button selected, -1 only occurs if both get deselected.
        if (loadDataFromFileRadioButton.isSelected()) {
            return 1;
        } else if (loadDataFromTableRadioButton.isSelected()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns null when the box holds no tables.
     */
    public String getSelectedTable() {
        return (String) tableBox.getSelectedItem();
    }

    public int getNumberOfTables() {
        return tableBox.getItemCount();
    }

    public String getTimeSeriesTextString() {
        return timeSeriesTextField.getText();
    }
}
