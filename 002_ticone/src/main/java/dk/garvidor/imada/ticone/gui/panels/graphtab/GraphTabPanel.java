package dk.garvidor.imada.ticone.gui.panels.graphtab;

import dk.garvidor.imada.ticone.gui.panels.main.BottomButtonPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class GraphTabPanel extends JPanel {


    public GraphTabPanel() {
        setLayout(new BorderLayout());
        initComponents();
    }

    // put components in the panel
    private void initComponents() {
        TopButtonPanelForm topButtonPanelForm = new TopButtonPanelForm();
        // The form is not a component itself, so its root panel is added.
        add(topButtonPanelForm.getMainPanel(), BorderLayout.NORTH);
        GraphTablePanel graphTablePanel = new GraphTablePanel();
        add(graphTablePanel, BorderLayout.CENTER);
        BottomButtonPanel bottomButtonPanel = new BottomButtonPanel();
        add(bottomButtonPanel, BorderLayout.SOUTH);
    }
}
