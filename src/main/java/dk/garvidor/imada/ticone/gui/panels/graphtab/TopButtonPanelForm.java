package dk.garvidor.imada.ticone.gui.panels.graphtab;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.leastfitting.FilterObjectsDialog;
import dk.garvidor.imada.ticone.gui.panels.patternhistory.PatternHistoryGraphPanel;
import dk.garvidor.imada.ticone.gui.panels.popup.AddPatternPanel;
import dk.garvidor.imada.ticone.tasks.merge.MergePatternsTaskFactory;
import dk.garvidor.imada.ticone.util.ExportToPDFUtil;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import javax.swing.SwingUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.cytoscape.work.TaskManager;

public class TopButtonPanelForm {
    private JButton showHistoryButton;
    private JPanel mainPanel;
    private JButton exportClustersButton;
    private JButton showResultsButton;
    private JButton addPredefinedPatternsButton;
    private JButton mergePatternsButton;
    private JButton showLestFittingObjectsButton;
    private JButton showLeastConservedButton;

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The result panel that this form belongs to.
     */
    private TiCoNEClusteringResultPanel getResultPanel() {
        return (TiCoNEClusteringResultPanel) SwingUtilities.getAncestorOfClass(TiCoNEClusteringResultPanel.class, mainPanel);
    }

    public TopButtonPanelForm() {
        $$$setupUI$$$();
    }

    private void createUIComponents() {
        this.showHistoryButton = new JButton();
        this.showHistoryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showHistoryAction();
            }
        });
        this.exportClustersButton = new JButton();
        this.exportClustersButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveClustersAction();
            }
        });
        this.showResultsButton = new JButton();
        this.showResultsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveResultsAction();
            }
        });
        this.addPredefinedPatternsButton = new JButton();
        this.addPredefinedPatternsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addPatternAction();
            }
        });
        this.mergePatternsButton = new JButton();
        this.mergePatternsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mergePatternsAction();
            }
        });
        this.showLestFittingObjectsButton = new JButton();
        this.showLestFittingObjectsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showLeastFittingObjectsAction();
            }
        });
    }

    private void mergePatternsAction() {
        List<ICluster> patternsToMerge = GUIUtility.getPatternsToMerge();
        if (patternsToMerge.size() <= 1) {
            JOptionPane.showMessageDialog(null, "Select more than 1 pattern to merge.");
            return;
        }
        MergePatternsTaskFactory mergePatternsTaskFactory = new MergePatternsTaskFactory(patternsToMerge, getResultPanel());
        TaskManager taskManager = CyTiCoNEActivator.getAppAdapter().getTaskManager();
        taskManager.execute(mergePatternsTaskFactory.createTaskIterator());
    }

    private void addPatternAction() {
        JFrame newWindow = new JFrame("Add predefined pattern");
        AddPatternPanel addPatternPanel = new AddPatternPanel(getResultPanel(), newWindow);
        newWindow.add(addPatternPanel.getPanel());
        newWindow.setLocation(200, 200);
        newWindow.pack();
        newWindow.setVisible(true);
    }

    private void showLeastFittingObjectsAction() {
        FilterObjectsDialog dialog = new FilterObjectsDialog(getResultPanel(), null);
        dialog.pack();
        dialog.setVisible(true);
    }

    private void saveResultsAction() {
        final JFrame window = new JFrame("Results");
        JPanel resultsPanel = ExportToPDFUtil.createExportPatternsPanel(getResultPanel().getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping());
        JScrollPane scrollPane1 = new JScrollPane(resultsPanel);
        JPanel windowPanel = new JPanel(new BorderLayout());
        windowPanel.add(scrollPane1, BorderLayout.CENTER);
        // start save button creation
        JButton saveResultsButton = new JButton("Save results to file");
        saveResultsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // open file explorer
                JFileChooser jFileChooser = new JFileChooser();
                FileNameExtensionFilter fnef = new FileNameExtensionFilter(
                        "Image files (png, jpg)", "png", "jpg");
                jFileChooser.setFileFilter(fnef);
                int choice = jFileChooser.showSaveDialog(window);

                if (choice == JFileChooser.APPROVE_OPTION) {
                    String filename = jFileChooser.getSelectedFile().getAbsolutePath();
                    ExportToPDFUtil.printPanelToPNG(resultsPanel, filename);
                }
            }
        });
        // end save button creation
        windowPanel.add(saveResultsButton, BorderLayout.SOUTH);

        scrollPane1.getVerticalScrollBar().setUnitIncrement(24);
        window.add(windowPanel);
        window.setVisible(true);
        window.setSize(1100, 600);


    }

    private void showHistoryAction() {
        final JFrame window = new JFrame("Pattern history");
        String history = getResultPanel().getClusteringResult().getClusterHistory().getNote();
        window.add(new PatternHistoryGraphPanel(window, history, getResultPanel()));
        window.setLocation(200, 200);
        window.pack();
        window.setVisible(true);
        window.setPreferredSize(new Dimension(600, 1000));
        window.setMinimumSize(new Dimension(600, 500));
    }

    private void saveClustersAction() {
        JFileChooser jFileChooser = new JFileChooser();
        int choice = jFileChooser.showSaveDialog(null);
        if (choice == JFileChooser.APPROVE_OPTION) {
            try {
                getResultPanel().getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns().saveClustersToFile(jFileChooser.getSelectedFile().getAbsolutePath());
            } catch (IOException ioe) {
                ioe.printStackTrace();
                JOptionPane.showMessageDialog(null, "The clusters could not be saved: " + ioe.getMessage(),
                        "Export clusters", JOptionPane.ERROR_MESSAGE);
            }
        }

        ExportToPDFUtil.createExportPatternsPanel(getResultPanel().getClusteringResult().getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping());
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        showHistoryButton.setText("Show history");
        mainPanel.add(showHistoryButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        exportClustersButton.setText("Export clusters");
        mainPanel.add(exportClustersButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        showResultsButton.setText("Show results");
        mainPanel.add(showResultsButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        addPredefinedPatternsButton.setText("Add predefined patterns");
        mainPanel.add(addPredefinedPatternsButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mergePatternsButton.setText("Merge patterns");
        mainPanel.add(mergePatternsButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        showLestFittingObjectsButton.setText("Filter Objects");
        mainPanel.add(showLestFittingObjectsButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
