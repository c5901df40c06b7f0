/*
 * A Cytoscape menu action that opens a window for editing two TransClustSettings values: the
 * TransClust jar path and the temporary directory. actionPerformed builds a new frame each time
 * and stacks three sub-panels in it. Each path panel reassigns its text field and fills it with
 * the current setting. The browse buttons open a file chooser at the field's text and write the
 * chosen absolute path back into the field. Nothing is stored until "Update path" hands both field
 * texts to updatePathsAction and disposes the window; Cancel only disposes it.
 */
package dk.garvidor.imada.ticone;

import dk.garvidor.imada.ticone.util.TransClustSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;

/**
 * Menu action that opens a window to edit the TransClust jar path and the temporary directory,
 * both kept in TransClustSettings.
 */
public class MenuTransClustPath extends AbstractCyAction {

    /**
     * These hold the controls of the most recently built window. The browse actions read and write
     * the two text fields, and panel is the parent of their file choosers.
     */
    private JTextField pathToTransClustTextField;
    private JTextField pathToTemporaryDirectoryTextField;
    /**
     * Preferred width in pixels shared by both text fields; their height is fixed at 28.
     */
    private int textFieldWidth = 200;
    private JFrame newWindow;
    private JPanel panel;


    public MenuTransClustPath(CyApplicationManager cyApplicationManager, String menuTitle) {
        super(menuTitle, cyApplicationManager, null, null);
        // Places the menu entry under Apps > TiCoNE.
        setPreferredMenu("Apps.TiCoNE");
    }

    /**
     * Each call builds a new window and reassigns newWindow, panel and both text fields. The
     * button listeners keep the window and text fields they were built with, so they act on their
     * own window.
     */
    public void actionPerformed(ActionEvent e) {
        newWindow = new JFrame("Update path to TransClust");

        // create panels to be added into newWindow
        panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // NORTHWEST keeps the two path panels in the top-left of their cells; only the button row
        // switches to CENTER below.
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // add panels into newWindow
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(setupTransClustJarPanel(), constraints);
        // Each increment moves the next panel down one row, giving rows 0, 1 and 2 in column 0.
        constraints.gridy++;
        panel.add(setupTempDirPanel(), constraints);
        constraints.gridy++;
        constraints.anchor = GridBagConstraints.CENTER;
        // This must come after the two path panels are built. setupButtonPanel captures the window
        // and both text fields as they are at that moment, so calling it first would capture the
        // previous window's fields, or null on the first open.
        panel.add(setupButtonPanel(), constraints);


        newWindow.add(panel);
        newWindow.setLocation(200, 200);
        // pack sizes the frame from the children's preferred sizes, such as the 200x28 fields,
        // before it is shown.
        newWindow.pack();
        newWindow.setVisible(true);
    }

    private JPanel setupButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.anchor = GridBagConstraints.CENTER;
        final JFrame window = newWindow;
        // Final local copies let the listeners keep this window's references after a later
        // actionPerformed reassigns the instance fields.
        final JTextField transClustField = pathToTransClustTextField, tempDirField = pathToTemporaryDirectoryTextField;

        // update paths button
        JButton updateButton = new JButton("Update path");
        updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Both texts are read at click time, so hand-typed edits and browse results are
                // saved together. They are passed to updatePathsAction unchanged.
                updatePathsAction(transClustField.getText(), tempDirField.getText());
                window.dispose();
            }
        });
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.anchor = GridBagConstraints.CENTER;
        buttonPanel.add(updateButton, buttonConstraints);

        // cancel button
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                window.dispose();
            }
        });
        // Same row (gridy 0), column 1, so Cancel sits to the right of Update path.
        buttonConstraints.gridx = 1;
        buttonPanel.add(cancelButton, buttonConstraints);
        return buttonPanel;
    }

    private JPanel setupTransClustJarPanel() {
        JPanel transClustPanel = new JPanel(new GridBagLayout());
        GridBagConstraints transClustConstraints = new GridBagConstraints();
        transClustConstraints.anchor = GridBagConstraints.NORTHWEST;

        // add label to panel
        JLabel pathToTransClustLabel = new JLabel("Path to TransClust.jar");
        transClustConstraints.gridx = 0;
        transClustConstraints.gridy = 0;
        transClustPanel.add(pathToTransClustLabel, transClustConstraints);

        // add text field to panel
        String pathToTransClust = TransClustSettings.getPathToTransClust();
        pathToTransClustTextField = new JTextField(pathToTransClust);
        pathToTransClustTextField.setPreferredSize(new Dimension(textFieldWidth, 28));
        transClustConstraints.gridx = 0;
        // The field goes in row 1 under the label, and the Find jar button joins it in that row at
        // column 1.
        transClustConstraints.gridy++;
        transClustPanel.add(pathToTransClustTextField, transClustConstraints);

        // add button to panel
        JButton selectPathToTransClustButton = new JButton("Find jar");
        selectPathToTransClustButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                findTransClustJarAction();
            }
        });
        transClustConstraints.gridx = 1;
        transClustPanel.add(selectPathToTransClustButton, transClustConstraints);
        return transClustPanel;
    }

    private JPanel setupTempDirPanel() {
        JPanel temporaryDirPanel = new JPanel(new GridBagLayout());
        GridBagConstraints tempDirConstraints = new GridBagConstraints();
        tempDirConstraints.anchor = GridBagConstraints.NORTHWEST;

        // add label to panel
        JLabel pathToTemporaryDirectoryLabel = new JLabel("Temporary directory");
        tempDirConstraints.gridx = 0;
        tempDirConstraints.gridy = 0;
        temporaryDirPanel.add(pathToTemporaryDirectoryLabel, tempDirConstraints);

        // add text field to panel
        String pathToTemporaryDirectory = TransClustSettings.getPathToTemporaryDirectory();
        pathToTemporaryDirectoryTextField = new JTextField(pathToTemporaryDirectory);
        pathToTemporaryDirectoryTextField.setPreferredSize(new Dimension(textFieldWidth, 28));
        tempDirConstraints.gridx = 0;
        // Same layout as the jar panel: label in row 0, then field and select button side by side
        // in row 1.
        tempDirConstraints.gridy++;
        temporaryDirPanel.add(pathToTemporaryDirectoryTextField, tempDirConstraints);

        // add button to panel
        JButton selectPathToTemporaryDirectoryButton = new JButton("Select temporary directory");
        selectPathToTemporaryDirectoryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                findTemporaryDirectoryAction();
            }
        });
        tempDirConstraints.gridx = 1;
        temporaryDirPanel.add(selectPathToTemporaryDirectoryButton, tempDirConstraints);
        return temporaryDirPanel;
    }


    /**
     * Stores the jar path first, then the temporary directory.
     */
    private void updatePathsAction(String pathToTransClust, String pathToTemporaryDirectory) {
        TransClustSettings.setPathToTransClust(pathToTransClust);
        TransClustSettings.setPathToTemporaryDirectory(pathToTemporaryDirectory);
    }

    private void findTransClustJarAction() {
        JFileChooser jFileChooser = new JFileChooser();
        String currentDir = pathToTransClustTextField.getText();
        // If the field holds a path to a file, such as an existing jar, JFileChooser opens in that
        // file's parent directory.
        jFileChooser.setCurrentDirectory(new File(currentDir));
        jFileChooser.setDialogTitle("Select TransClust.jar");
        jFileChooser.setAcceptAllFileFilterUsed(false);
        // Only an approved choice changes the field; cancelling the dialog leaves the text as it
        // was.
        if (jFileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            pathToTransClustTextField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void findTemporaryDirectoryAction() {
        JFileChooser jFileChooser = new JFileChooser();
        String currentDir = pathToTemporaryDirectoryTextField.getText();
        jFileChooser.setCurrentDirectory(new File(currentDir));
        jFileChooser.setDialogTitle("Choose where temporary files should go.");
        // Restricts selection to directories, so the returned file is a directory rather than a
        // file inside it.
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jFileChooser.setAcceptAllFileFilterUsed(false);
        if (jFileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            // The chosen absolute path only replaces the field text; it reaches TransClustSettings
            // when Update path is clicked.
            pathToTemporaryDirectoryTextField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
        }
    }
}
