// Stand-in host (Cytoscape): builds the stand-in services, starts the app's activator and shows one window.
package org.cytoscape.standin;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.session.CySession;
import org.cytoscape.session.events.SessionAboutToBeLoadedEvent;
import org.cytoscape.session.events.SessionAboutToBeSavedEvent;
import org.cytoscape.session.events.SessionLoadedEvent;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.vizmap.VisualStyle;

/**
 * The stand-in host: it builds the services, starts the app's activator and shows one window with
 * the app's panels and menus, a view of the current network and a File menu (import a network or a
 * table, save and open a session). Usage: HostMain [--network edges.tsv]... [--table table.tsv]...
 */
public class HostMain {
	public static final String APP_ACTIVATOR = "dk.garvidor.imada.ticone.CyTiCoNEActivator";
	private static final String SESSION_FILE = "host.session";
	private static final String APP_FOLDER = "apps";

	public final Services services = new Services();
	private JFrame frame;
	private JComboBox<CyNetwork> networkBox;
	private JLabel status;
	private boolean updating;

	public static void main(String[] args) throws Exception {
		HostMain host = new HostMain();
		try {
			host.startApp(APP_ACTIVATOR);
		} catch (ClassNotFoundException e) {
			System.err.println("App not found: " + e.getMessage());
		}
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 < args.length && args[i].equals("--network"))
				host.importNetwork(new File(args[i + 1]));
			else if (i + 1 < args.length && args[i].equals("--table"))
				host.importTable(new File(args[i + 1]));
			else {
				System.err.println("Usage: HostMain [--network edges.tsv]... [--table table.tsv]...");
				System.exit(2);
			}
		}
		SwingUtilities.invokeLater(host::showWindow);
	}

	public void startApp(String activatorClass) throws Exception {
		// The app is started once, by reflection, through its activator's start with the services'
		// context, and its stop is never called here; Cytoscape itself starts and stops an app's
		// activator when it installs or removes the app.
		AbstractCyActivator activator = (AbstractCyActivator) Class.forName(activatorClass).getDeclaredConstructor()
				.newInstance();
		activator.start(services.context);
	}

	/** Reads a tab-separated edge list: source, target, further columns ignored. */
	public CyNetwork importNetwork(File file) throws IOException {
		CyNetwork net = services.getCyNetworkFactory().createNetwork();
		net.getRow(net).set(CyNetwork.NAME, file.getName());
		Map<String, CyNode> nodes = new HashMap<>();
		for (String line : Files.readAllLines(file.toPath())) {
			String[] f = line.split("\t");
			if (f[0].trim().isEmpty())
				continue;
			CyNode source = node(net, nodes, f[0].trim());
			if (f.length > 1 && !f[1].trim().isEmpty()) {
				CyEdge e = net.addEdge(source, node(net, nodes, f[1].trim()), true);
				net.getRow(e).set(CyNetwork.NAME, f[0].trim() + " - " + f[1].trim());
			}
		}
		addWithView(net, true);
		return net;
	}

	private static CyNode node(CyNetwork net, Map<String, CyNode> nodes, String name) {
		return nodes.computeIfAbsent(name, k -> {
			CyNode n = net.addNode();
			net.getRow(n).set(CyNetwork.NAME, k);
			return n;
		});
	}

	private CyNetworkView addWithView(CyNetwork net, boolean layout) {
		services.getCyNetworkManager().addNetwork(net);
		CyNetworkView view = services.getCyNetworkViewFactory().createNetworkView(net);
		services.getVisualMappingManager().setVisualStyle(services.getVisualMappingManager().getDefaultVisualStyle(),
				view);
		services.getCyNetworkViewManager().addNetworkView(view);
		if (layout) {
			CyLayoutAlgorithm l = services.getCyLayoutAlgorithmManager().getDefaultLayout();
			services.getTaskManager().execute(
					l.createTaskIterator(view, l.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null));
		}
		services.getCyApplicationManager().setCurrentNetworkView(view);
		return view;
	}

	/** Reads a tab-separated table: a header row, the first column is the key. */
	public CyTable importTable(File file) throws IOException {
		List<String[]> lines = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath()))
			if (!line.trim().isEmpty())
				lines.add(line.split("\t", -1));
		if (lines.isEmpty())
			throw new IOException(file + " is empty");
		String[] header = lines.remove(0);
		CyTable table = services.getCyTableFactory().createTable(file.getName(), header[0], String.class, true,
				true);
		boolean[] numeric = new boolean[header.length];
		for (int c = 1; c < header.length; c++) {
			numeric[c] = true;
			for (String[] f : lines)
				if (c < f.length && !f[c].trim().isEmpty() && !isNumber(f[c].trim()))
					numeric[c] = false;
			table.createColumn(header[c], numeric[c] ? Double.class : String.class, false);
		}
		for (String[] f : lines) {
			CyRow row = table.getRow(f[0].trim());
			for (int c = 1; c < Math.min(header.length, f.length); c++)
				if (!f[c].trim().isEmpty())
					row.set(header[c], numeric[c] ? (Object) Double.valueOf(f[c].trim()) : f[c]);
		}
		services.getCyTableManager().addTable(table);
		return table;
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A table as saved in a session. */
	private static final class TableData implements Serializable {
		private static final long serialVersionUID = 1L;
		String title, key;
		Class<?> keyType;
		boolean pub;
		final List<Object[]> columns = new ArrayList<>();
		final List<Map<String, Object>> rows = new ArrayList<>();

		TableData(CyTable t) {
			title = t.getTitle();
			key = t.getPrimaryKey().getName();
			keyType = t.getPrimaryKey().getType();
			pub = t.isPublic();
			for (CyColumn c : t.getColumns())
				columns.add(new Object[] { c.getName(), c.getType(), c.getListElementType() });
			for (CyRow r : t.getAllRows()) {
				Map<String, Object> values = new LinkedHashMap<>();
				for (Object[] c : columns)
					if (r.getRaw((String) c[0]) != null)
						values.put((String) c[0], r.getRaw((String) c[0]));
				rows.add(values);
			}
		}

		/** Fills the table; keys are mapped through newKeys unless that is null. */
		void restore(CyTable t, Map<Object, Object> newKeys) {
			for (Object[] c : columns)
				if (t.getColumn((String) c[0]) == null) {
					if (c[1] == List.class)
						t.createListColumn((String) c[0], (Class<?>) c[2], false);
					else
						t.createColumn((String) c[0], (Class<?>) c[1], false);
				}
			for (Map<String, Object> values : rows) {
				Object k = newKeys == null ? values.get(key) : newKeys.get(values.get(key));
				if (k == null)
					continue;
				CyRow row = t.getRow(k);
				for (Map.Entry<String, Object> e : values.entrySet())
					if (!e.getKey().equals(key))
						row.set(e.getKey(), e.getValue());
			}
		}
	}

	/** A network as saved in a session, with its node positions when it had a view. */
	private static final class NetworkData implements Serializable {
		private static final long serialVersionUID = 1L;
		final long suid;
		final TableData nodeTable, edgeTable, networkTable;
		final List<Long> nodes = new ArrayList<>();
		final List<long[]> edges = new ArrayList<>();
		final Map<Long, double[]> positions;

		NetworkData(CyNetwork net, CyNetworkView view) {
			suid = net.getSUID();
			nodeTable = new TableData(net.getDefaultNodeTable());
			edgeTable = new TableData(net.getDefaultEdgeTable());
			networkTable = new TableData(net.getDefaultNetworkTable());
			for (CyNode n : net.getNodeList())
				nodes.add(n.getSUID());
			for (CyEdge e : net.getEdgeList())
				edges.add(new long[] { e.getSUID(), e.getSource().getSUID(), e.getTarget().getSUID(),
						e.isDirected() ? 1 : 0 });
			// Only each node's X and Y location from the network's first view is kept, so a
			// reopened session redraws nodes in place but loses every other view value; a
			// Cytoscape session also stores the visual styles and the views' other properties.
			positions = view == null ? null : new HashMap<>();
			if (view != null)
				for (View<CyNode> v : view.getNodeViews())
					positions.put(v.getModel().getSUID(),
							new double[] { v.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
									v.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION) });
		}
	}

	/**
	 * Writes the networks and tables into the folder, after the apps added their files; those are
	 * copied into the folder's "apps" subfolder, one folder per app.
	 */
	public void saveSession(File dir) throws IOException {
		SessionAboutToBeSavedEvent event = new SessionAboutToBeSavedEvent(this);
		services.fire(event);
		dir.mkdirs();
		List<NetworkData> networks = new ArrayList<>();
		for (CyNetwork net : services.getCyNetworkManager().getNetworkSet()) {
			Collection<CyNetworkView> views = services.getCyNetworkViewManager().getNetworkViews(net);
			networks.add(new NetworkData(net, views.isEmpty() ? null : views.iterator().next()));
		}
		List<TableData> tables = new ArrayList<>();
		for (CyTable t : services.getCyTableManager().getAllTables(true))
			tables.add(new TableData(t));
		// The session is a folder holding one Java-serialized file plus the apps' files, not the
		// single .cys archive that Cytoscape writes and reads.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, SESSION_FILE)))) {
			out.writeObject(networks);
			out.writeObject(tables);
		}
		File apps = new File(dir, APP_FOLDER);
		delete(apps);
		for (Map.Entry<String, List<File>> e : event.getAppFileListMap().entrySet()) {
			File appDir = new File(apps, e.getKey());
			appDir.mkdirs();
			for (File f : e.getValue())
				Files.copy(f.toPath(), new File(appDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void delete(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		Files.deleteIfExists(f.toPath());
	}

	/** Replaces all networks and tables by the session's and gives the apps their files back. */
	@SuppressWarnings("unchecked")
	public void openSession(File dir) throws IOException, ClassNotFoundException {
		List<NetworkData> networks;
		List<TableData> tables;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, SESSION_FILE)))) {
			networks = (List<NetworkData>) in.readObject();
			tables = (List<TableData>) in.readObject();
		}
		services.fire(new SessionAboutToBeLoadedEvent(this));
		for (CyNetwork net : services.getCyNetworkManager().getNetworkSet())
			services.getCyNetworkManager().destroyNetwork(net);
		for (CyTable t : services.getCyTableManager().getAllTables(true))
			services.getCyTableManager().deleteTable(t.getSUID());

		for (NetworkData data : networks) {
			CyNetwork net = services.getCyNetworkFactory().createNetwork();
			Map<Object, Object> nodeKeys = new HashMap<>(), edgeKeys = new HashMap<>();
			Map<Long, CyNode> nodes = new HashMap<>();
			for (Long old : data.nodes) {
				CyNode n = net.addNode();
				nodes.put(old, n);
				nodeKeys.put(old, n.getSUID());
			}
			for (long[] e : data.edges)
				edgeKeys.put(e[0], net.addEdge(nodes.get(e[1]), nodes.get(e[2]), e[3] == 1).getSUID());
			data.nodeTable.restore(net.getDefaultNodeTable(), nodeKeys);
			data.edgeTable.restore(net.getDefaultEdgeTable(), edgeKeys);
			data.networkTable.restore(net.getDefaultNetworkTable(), Map.of(data.suid, net.getSUID()));
			if (data.positions == null) {
				services.getCyNetworkManager().addNetwork(net);
				continue;
			}
			CyNetworkView view = addWithView(net, false);
			for (Map.Entry<Long, double[]> p : data.positions.entrySet()) {
				View<CyNode> v = view.getNodeView(nodes.get(p.getKey()));
				v.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, p.getValue()[0]);
				v.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, p.getValue()[1]);
			}
		}
		for (TableData data : tables) {
			CyTable t = services.getCyTableFactory().createTable(data.title, data.key, data.keyType, data.pub, true);
			data.restore(t, null);
			services.getCyTableManager().addTable(t);
		}

		Map<String, List<File>> appFiles = new LinkedHashMap<>();
		File[] appDirs = new File(dir, APP_FOLDER).listFiles(File::isDirectory);
		if (appDirs != null)
			for (File appDir : appDirs) {
				File[] files = appDir.listFiles(File::isFile);
				Arrays.sort(files);
				// The apps get the files lying in the session folder itself, so an app that
				// changes them changes the saved session; Cytoscape hands out copies extracted
				// from the session archive instead.
				appFiles.put(appDir.getName(), new ArrayList<>(Arrays.asList(files)));
			}
		services.fire(new SessionLoadedEvent(this, new CySession(appFiles)));
		services.refresh.run();
	}

	/** The window: app panels at their places, menus, the current network's view. */
	public JFrame showWindow() {
		frame = new JFrame("Stand-in host");
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Import network...", () -> importNetwork(choose(false))));
		file.add(item("Import table...", () -> importTable(choose(false))));
		file.add(item("Save session...", () -> saveSession(choose(true))));
		file.add(item("Open session...", () -> openSession(choose(true))));
		file.addSeparator();
		file.add(item("Destroy current network", () -> services.getCyNetworkManager()
				.destroyNetwork(services.getCyApplicationManager().getCurrentNetwork())));
		file.add(item("Delete table...", this::deleteTable));
		bar.add(file);
		for (AbstractCyAction action : services.context.getServices(AbstractCyAction.class)) {
			String[] path = (action.getPreferredMenu() == null ? "Apps" : action.getPreferredMenu()).split("\\.");
			JMenu menu = null;
			for (int i = 0; i < bar.getMenuCount() && menu == null; i++)
				if (bar.getMenu(i).getText().equals(path[0]))
					menu = bar.getMenu(i);
			if (menu == null)
				menu = bar.add(new JMenu(path[0]));
			for (int p = 1; p < path.length; p++) {
				JMenu sub = null;
				for (Component c : menu.getMenuComponents())
					if (c instanceof JMenu && ((JMenu) c).getText().equals(path[p]))
						sub = (JMenu) c;
				menu = sub != null ? sub : (JMenu) menu.add(new JMenu(path[p]));
			}
			menu.add(new JMenuItem(action));
		}
		frame.setJMenuBar(bar);

		networkBox = new JComboBox<>();
		networkBox.addActionListener(e -> {
			CyNetwork chosen = (CyNetwork) networkBox.getSelectedItem();
			CyApplicationManager am = services.getCyApplicationManager();
			if (!updating && chosen != null && chosen != am.getCurrentNetwork())
				am.setCurrentNetwork(chosen);
		});
		status = new JLabel(" ");
		JPanel center = new JPanel(new BorderLayout());
		center.add(networkBox, BorderLayout.NORTH);
		center.add(new NetworkCanvas(), BorderLayout.CENTER);
		center.add(status, BorderLayout.SOUTH);
		// a long network name must not squeeze the side panels
		center.setMinimumSize(new Dimension(100, 100));

		Map<CytoPanelName, List<CytoPanelComponent>> places = new EnumMap<>(CytoPanelName.class);
		for (CytoPanelComponent c : services.context.getServices(CytoPanelComponent.class))
			places.computeIfAbsent(c.getCytoPanelName(), k -> new ArrayList<>()).add(c);
		Component main = center;
		if (places.containsKey(CytoPanelName.SOUTH))
			main = split(JSplitPane.VERTICAL_SPLIT, main, place(places.get(CytoPanelName.SOUTH)), 0.7);
		if (places.containsKey(CytoPanelName.EAST))
			main = split(JSplitPane.HORIZONTAL_SPLIT, main, place(places.get(CytoPanelName.EAST)), 0.6);
		if (places.containsKey(CytoPanelName.WEST))
			main = split(JSplitPane.HORIZONTAL_SPLIT, place(places.get(CytoPanelName.WEST)), main, 0.25);
		frame.add(main);

		services.refresh = () -> SwingUtilities.invokeLater(this::refreshWindow);
		services.errors = msg -> SwingUtilities
				.invokeLater(() -> JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE));
		refreshWindow();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1400, 900);
		frame.setVisible(true);
		return frame;
	}

	private interface Action {
		void run() throws Exception;
	}

	private JMenuItem item(String title, Action action) {
		JMenuItem item = new JMenuItem(title);
		item.addActionListener(e -> {
			try {
				action.run();
			} catch (CancelledChoice c) {
				// the user closed the file chooser
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(frame, ex.toString(), title, JOptionPane.ERROR_MESSAGE);
			}
		});
		return item;
	}

	private static final class CancelledChoice extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private File choose(boolean folder) {
		JFileChooser chooser = new JFileChooser(new File("."));
		if (folder)
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showDialog(frame, "Choose") != JFileChooser.APPROVE_OPTION)
			throw new CancelledChoice();
		return chooser.getSelectedFile();
	}

	private void deleteTable() {
		Object[] tables = services.getCyTableManager().getAllTables(false).toArray();
		Object chosen = JOptionPane.showInputDialog(frame, "Table", "Delete table", JOptionPane.PLAIN_MESSAGE, null,
				tables, null);
		if (chosen != null)
			services.getCyTableManager().deleteTable(((CyTable) chosen).getSUID());
	}

	private static Component split(int orientation, Component a, Component b, double weight) {
		JSplitPane split = new JSplitPane(orientation, a, b);
		split.setResizeWeight(weight);
		return split;
	}

	private static Component place(List<CytoPanelComponent> components) {
		if (components.size() == 1)
			return new JScrollPane(components.get(0).getComponent());
		JTabbedPane tabs = new JTabbedPane();
		for (CytoPanelComponent c : components) {
			javax.swing.Icon icon = null;
			try {
				icon = c.getIcon();
			} catch (RuntimeException e) {
				System.err.println("No icon for " + c.getTitle() + ": " + e);
			}
			tabs.addTab(c.getTitle(), icon, c.getComponent());
		}
		return tabs;
	}

	private void refreshWindow() {
		if (frame == null)
			return;
		updating = true;
		networkBox.removeAllItems();
		for (CyNetwork net : services.getCyNetworkManager().getNetworkSet())
			networkBox.addItem(net);
		networkBox.setSelectedItem(services.getCyApplicationManager().getCurrentNetwork());
		updating = false;
		if (!services.taskLog.isEmpty())
			status.setText(services.taskLog.get(services.taskLog.size() - 1));
		frame.repaint();
	}

	/** Draws the current network view with the visual values set on it. */
	private final class NetworkCanvas extends JComponent {
		private static final long serialVersionUID = 1L;

		NetworkCanvas() {
			setPreferredSize(new Dimension(600, 500));
		}

		@Override
		protected void paintComponent(Graphics g0) {
			Graphics2D g = (Graphics2D) g0.create();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			CyNetworkView view = services.getCyApplicationManager().getCurrentNetworkView();
			g.setColor(Color.GRAY);
			if (view == null || view.getModel().getNodeCount() == 0) {
				g.drawString(view == null ? "No network view (File > Import network)" : "Empty network", 20, 30);
				return;
			}
			CyNetwork net = view.getModel();
			double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for (View<CyNode> v : view.getNodeViews()) {
				double x = v.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
						y = v.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION),
						w = v.getVisualProperty(BasicVisualLexicon.NODE_WIDTH) / 2 + 30,
						h = v.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT) / 2 + 30;
				minX = Math.min(minX, x - w);
				maxX = Math.max(maxX, x + w);
				minY = Math.min(minY, y - h);
				maxY = Math.max(maxY, y + h);
			}
			double scale = Math.min(1.5, Math.min((getWidth() - 20) / (maxX - minX), (getHeight() - 20) / (maxY - minY)));
			g.translate(10, 10);
			g.scale(scale, scale);
			g.translate(-minX, -minY);

			VisualStyle style = services.getVisualMappingManager().getVisualStyle(view);
			boolean arrowsLikeEdges = style instanceof Model.Style && ((Model.Style) style).arrowColorMatchesEdge();
			for (View<CyEdge> ev : view.getEdgeViews())
				drawEdge(g, net, view, ev, arrowsLikeEdges);
			for (View<CyNode> nv : view.getNodeViews())
				drawNode(g, net, nv);
			g.dispose();
		}

		private void drawEdge(Graphics2D g, CyNetwork net, CyNetworkView view, View<CyEdge> ev,
				boolean arrowsLikeEdges) {
			CyEdge e = ev.getModel();
			View<CyNode> s = view.getNodeView(e.getSource()), t = view.getNodeView(e.getTarget());
			double x1 = s.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
					y1 = s.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION),
					x2 = t.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
					y2 = t.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
			Paint paint = Boolean.TRUE.equals(net.getRow(e).get(CyNetwork.SELECTED, Boolean.class)) ? Color.RED
					: ev.getVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT);
			g.setPaint(paint);
			g.setStroke(new BasicStroke(ev.getVisualProperty(BasicVisualLexicon.EDGE_WIDTH).floatValue()));
			double w = t.getVisualProperty(BasicVisualLexicon.NODE_WIDTH) / 2,
					h = t.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT) / 2;
			double mx = (x1 + x2) / 2, my = (y1 + y2) / 2, len = Math.hypot(x2 - x1, y2 - y1);
			double cos = Math.abs(x2 - x1) / len, sin = Math.abs(y2 - y1) / len;
			// distance from the target's centre to its border along the edge
			double r = NodeShapeVisualProperty.RECTANGLE.equals(t.getVisualProperty(BasicVisualLexicon.NODE_SHAPE))
					? Math.min(cos == 0 ? h : w / cos, sin == 0 ? w : h / sin)
					: w * h / Math.hypot(h * cos, w * sin);
			if (s == t) {
				g.draw(new Ellipse2D.Double(x1 - 15, y1 - h - 25, 30, 30));
				my = y1 - h - 28;
			} else {
				g.draw(new Line2D.Double(x1, y1, x2, y2));
				// An arrow is drawn for each directed edge whose length exceeds the target's
				// border distance, as a fixed triangle in black or the edge colour; Cytoscape
				// instead draws arrows only from the edge's arrow shape and arrow paint
				// properties, whether or not the edge is directed.
				if (e.isDirected() && len > r) {
					double ux = (x2 - x1) / len, uy = (y2 - y1) / len, tx = x2 - ux * r, ty = y2 - uy * r;
					Path2D arrow = new Path2D.Double();
					arrow.moveTo(tx, ty);
					arrow.lineTo(tx - ux * 12 - uy * 6, ty - uy * 12 + ux * 6);
					arrow.lineTo(tx - ux * 12 + uy * 6, ty - uy * 12 - ux * 6);
					arrow.closePath();
					g.setPaint(arrowsLikeEdges ? paint : Color.BLACK);
					g.fill(arrow);
				}
			}
			String label = ev.getVisualProperty(BasicVisualLexicon.EDGE_LABEL);
			if (label != null && !label.isEmpty()) {
				g.setColor(Color.BLACK);
				g.setFont(g.getFont().deriveFont(10f));
				g.drawString(label, (float) mx, (float) my);
			}
		}

		private void drawNode(Graphics2D g, CyNetwork net, View<CyNode> nv) {
			double x = nv.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
					y = nv.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION),
					w = nv.getVisualProperty(BasicVisualLexicon.NODE_WIDTH),
					h = nv.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT);
			// Every shape other than a rectangle is drawn as an ellipse here, whereas Cytoscape's
			// renderer draws each node shape, such as triangle, diamond or hexagon, as that shape.
			Shape shape = NodeShapeVisualProperty.RECTANGLE.equals(nv.getVisualProperty(BasicVisualLexicon.NODE_SHAPE))
					? new Rectangle2D.Double(x - w / 2, y - h / 2, w, h)
					: new Ellipse2D.Double(x - w / 2, y - h / 2, w, h);
			g.setPaint(nv.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR));
			g.fill(shape);
			// Only the first custom graphics slot is drawn, stretched over the node's bounds and
			// clipped to its shape; Cytoscape has nine slots, each with its own size and position
			// properties.
			CyCustomGraphics cg = nv.getVisualProperty(Services.NODE_CUSTOMGRAPHICS_1);
			Image image = cg == null ? null : cg.getRenderedImage();
			if (image != null) {
				Shape clip = g.getClip();
				g.clip(shape);
				g.drawImage(image, (int) (x - w / 2), (int) (y - h / 2), (int) w, (int) h, null);
				g.setClip(clip);
			}
			// Only the equal-dash border type is drawn dashed, with dashes three border widths
			// long; Cytoscape's other line types, such as dots, come out solid here.
			float border = nv.getVisualProperty(BasicVisualLexicon.NODE_BORDER_WIDTH).floatValue();
			boolean dashed = nv.getVisualProperty(
					BasicVisualLexicon.NODE_BORDER_LINE_TYPE) == LineTypeVisualProperty.EQUAL_DASH;
			if (border > 0) {
				g.setStroke(dashed ? new BasicStroke(border, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
						new float[] { 3 * border, 3 * border }, 0f) : new BasicStroke(border));
				g.setPaint(nv.getVisualProperty(BasicVisualLexicon.NODE_BORDER_PAINT));
				g.draw(shape);
			}
			if (Boolean.TRUE.equals(net.getRow(nv.getModel()).get(CyNetwork.SELECTED, Boolean.class))) {
				g.setStroke(new BasicStroke(4f));
				g.setColor(Color.YELLOW);
				g.draw(shape);
			}
			String label = nv.getVisualProperty(BasicVisualLexicon.NODE_LABEL);
			if (label == null || label.isEmpty())
				return;
			String[] position = nv.getVisualProperty(Services.NODE_LABEL_POSITION).split(",");
			g.setFont(g.getFont().deriveFont((float) nv.getVisualProperty(BasicVisualLexicon.NODE_LABEL_FONT_SIZE)));
			FontMetrics fm = g.getFontMetrics();
			double ty = y + (position[0].contains("N") ? -h / 2 : position[0].contains("S") ? h / 2 : 0);
			double baseline = position[1].contains("N") ? ty + fm.getAscent()
					: position[1].contains("S") ? ty - fm.getDescent() : ty + (fm.getAscent() - fm.getDescent()) / 2.0;
			g.setPaint(nv.getVisualProperty(BasicVisualLexicon.NODE_LABEL_COLOR));
			g.drawString(label, (float) (x - fm.stringWidth(label) / 2.0), (float) baseline);
		}
	}
}
