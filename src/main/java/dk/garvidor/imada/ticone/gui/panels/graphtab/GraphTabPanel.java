/*
 * Lays out one graph tab with BorderLayout: a top button row, a table built for the given result
 * panel in the centre, and a bottom button row. The getters give callers the table and bottom
 * panels made in the constructor.
 */
package dk.garvidor.imada.ticone.gui.panels.graphtab;

import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.main.BottomButtonPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class GraphTabPanel extends JPanel {

    private final TiCoNEClusteringResultPanel resultPanel;
    private GraphTablePanel graphTablePanel;
    private BottomButtonPanel bottomButtonPanel;

    public GraphTabPanel(TiCoNEClusteringResultPanel resultPanel) {
        this.resultPanel = resultPanel;
        setLayout(new BorderLayout());
        initComponents();
    }

    // put components in the panel
    private void initComponents() {
        // The form has no result panel reference and looks one up among its ancestors, so its
        // buttons work only once this tab sits inside a TiCoNEClusteringResultPanel.
        TopButtonPanelForm topButtonPanelForm = new TopButtonPanelForm();
        // The form is not a component itself, so its root panel is added.
        add(topButtonPanelForm.getMainPanel(), BorderLayout.NORTH);
        // Kept result panel is used only here, to build the table.
        graphTablePanel = new GraphTablePanel(resultPanel);
        add(graphTablePanel, BorderLayout.CENTER);
        bottomButtonPanel = new BottomButtonPanel();
        add(bottomButtonPanel, BorderLayout.SOUTH);
    }

    public GraphTablePanel getGraphTablePanel() {
        return graphTablePanel;
    }

    public BottomButtonPanel getBottomButtonPanel() {
        return bottomButtonPanel;
    }
}
