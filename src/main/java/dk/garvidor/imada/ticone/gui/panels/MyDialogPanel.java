package dk.garvidor.imada.ticone.gui.panels;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A message of the app about one of its clusterings, shown with wrapped lines in a dialog.
 */
public class MyDialogPanel extends JPanel {

	private static final long serialVersionUID = 7460958223485117045L;

	public MyDialogPanel(String message) {
		super(new BorderLayout());
		JTextArea text = new JTextArea(message);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.setOpaque(false);
		text.setFont(UIManager.getFont("Label.font"));
		text.setColumns(40);
		JScrollPane scrollPane = new JScrollPane(text);
		scrollPane.setBorder(null);
		scrollPane.setPreferredSize(new Dimension(420, Math.min(300, 20 + 18 * (1 + message.length() / 55))));
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Shows the message in a dialog titled by the title and the clustering's name. The dialog
	 * does not block, so a task showing it runs on.
	 */
	public static void showMessageDialog(String title, String message, TiCoNECytoscapeClusteringResult clustering) {
		JOptionPane pane = new JOptionPane(new MyDialogPanel(message), JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog = pane.createDialog(GUIUtility.getTiconeClusteringsResultsPanel(),
				clustering != null ? String.format("%s (%s)", title, clustering.getName()) : title);
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
