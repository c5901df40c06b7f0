/*
 * Starts the host with the app and imports a small network, then checks how app state behaves
 * across the host's sessions. Clusterings, a comparison, a connectivity result and a KPM tab are
 * built and saved. The app is then changed and the session reopened, and the tabs, cluster sizes
 * and result counters must match what was recorded before saving. Other tests check that the
 * control panel's network and table lists follow the host. They also check that a session whose
 * app files are missing or foreign resets the app or is refused, and that a state that cannot be
 * written makes one message dialog.
 */
package dk.garvidor.imada.ticone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import dk.garvidor.imada.ticone.PlantedClusterings;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.ShuffleClusteringByShufflingPrototypes;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.comparison.ComparisonTaskFactory;
import dk.garvidor.imada.ticone.comparison.CytoscapeClusteringComparisonResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.connectivity.ShuffleClusteringPair;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.comparison.TiCoNEClusteringComparisonResultPanel;
import dk.garvidor.imada.ticone.gui.panels.connectivity.TiCoNEClusteringConnectivityResultPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultFormPanel;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.network.kpm.Result;
import dk.garvidor.imada.ticone.permute.ShufflePrototypeOverTime;
import dk.garvidor.imada.ticone.preprocessing.PreprocessingSummary;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.tasks.clusterconnectivity.ClusterConnectivityTaskFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyTable;
import org.cytoscape.standin.HostMain;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sessions of the host keep the app's results: saving writes them through the session events,
 * opening brings the tabs back with their numbers, a session without them resets the app.
 */
public class MySaveAndLoadSessionTest {

	/**
	 * Each test gets its own folder for data, network and session files, and it is deleted after
	 * the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HostMain host;
	private CyNetwork network;

	@Before
	public void setUp() throws Exception {
		// Each test starts a fresh host and app, so tabs and lists begin from what the app builds
		// at start.
		this.host = new HostMain();
		this.host.startApp(HostMain.APP_ACTIVATOR);
		File edges = this.folder.newFile("network.tsv");
		// Each line is a tab-separated edge, giving five nodes and four edges; the file name
		// becomes the network name the lists show.
		Files.writeString(edges.toPath(), "up0\tup1\nup1\tup2\ndown0\tdown1\nup0\tdown0\n");
		this.network = this.host.importNetwork(edges);
	}

	/**
	 * Sorts the entries "cluster name, object count" in a TreeSet, so two clusterings compare
	 * equal regardless of the order their clusters come in.
	 */
	private static Set<String> clusters(TiCoNECytoscapeClusteringResult result) {
		Set<String> clusters = new TreeSet<>();
		for (ICluster c : result.getTimeSeriesClusteringWithOverrepresentedPatterns().getClusterObjectMapping()
				.clusterSet())
			clusters.add(c.getName() + " " + result.getTimeSeriesClusteringWithOverrepresentedPatterns()
					.getClusterObjectMapping().getClusterObjects(c).size());
		return clusters;
	}

	@Test
	public void savedResultsComeBackInTheirTabsWithTheirNumbers() throws Exception {
		// The same data is clustered twice with different last arguments, giving the two results
		// that the comparison relates.
		File data = PlantedClusterings.writeData(this.folder.newFile("data.txt"));
		TiCoNECytoscapeClusteringResult c1 = PlantedClusterings.cluster(this.host, data, 14);
		TiCoNECytoscapeClusteringResult c2 = PlantedClusterings.cluster(this.host, data, 5);
		this.host.services.getTaskManager().execute(new ComparisonTaskFactory(c1, c2, 1, 1,
				c1.getClusteringOfIteration(1).clusterSet(), c2.getClusteringOfIteration(1).clusterSet(),
				new PearsonCorrelation(), new ShuffleClusteringPair(new ShuffleClusteringByShufflingPrototypes(
						new PearsonCorrelation(), new ShufflePrototypeOverTime())), 5).createTaskIterator());
		// The connectivity task runs over every cluster of c1's first iteration.
		List<ICluster> all = new ArrayList<>(c1.getClusteringOfIteration(1).clusterSet());
		this.host.services.getTaskManager().execute(new ClusterConnectivityTaskFactory(this.network, c1,
				c1.getClusteringOfIteration(1), all, 5).createTaskIterator());
		// as the control panel's "remove sets not in network" keeps it
		PreprocessingSummary summary = new PreprocessingSummary();
		summary.setNetwork(new TiCoNECytoscapeNetwork(this.network));
		c1.setPreprocessingSummary(summary);
		TiCoNEClusteringResultPanel panel1 = GUIUtility.getClusteringResultPanel(c1);
		// The panel is only constructed, never stored; the assertion on the restored KPM tab count
		// expects it to have added one tab to panel1.
		new KPMResultFormPanel(panel1, this.network, List.of(List.of(all.get(0))), new ArrayList<Result>(), "INES");
		// The cluster sets and the three counters are taken before saving, to be compared with
		// their values after opening.
		Set<String> clusters1 = clusters(c1), clusters2 = clusters(c2);
		int nextClustering = TiCoNEClusteringResult.getNextClusteringNumber();
		int nextComparison = CytoscapeClusteringComparisonResult.getNextComparisonNumber();
		int nextConnectivity = ConnectivityResultWrapper.getNextConnectivityNumber();
		File session = this.folder.newFolder("session");
		this.host.saveSession(session);

		// The app is reset and a third clustering is made before opening, so opening must replace
		// this state: two tabs, not three, and counters back at their saved values.
		GUIUtility.resetAction();
		PlantedClusterings.cluster(this.host, data, 3);
		this.host.openSession(session);

		assertEquals(2, GUIUtility.getTiconeClusteringsResultsPanel().getTabCount());
		TiCoNEClusteringResultPanel restored1 = (TiCoNEClusteringResultPanel) GUIUtility
				.getTiconeClusteringsResultsPanel().getComponentAt(0),
				restored2 = (TiCoNEClusteringResultPanel) GUIUtility.getTiconeClusteringsResultsPanel()
						.getComponentAt(1);
		// The restored result is a new object that carries the same name and clusters.
		assertNotSame(c1, restored1.getClusteringResult());
		assertEquals(c1.getName(), restored1.getClusteringResult().getName());
		assertEquals(c2.getName(), restored2.getClusteringResult().getName());
		assertEquals(clusters1, clusters(restored1.getClusteringResult()));
		assertEquals(clusters2, clusters(restored2.getClusteringResult()));
		assertEquals(3, restored1.getClusterChartTable().getPatternList().size());
		assertEquals(1, restored1.getKpmResultsTabPanel().getTabCount());
		// The summary set before saving must come back with the network's name.
		assertEquals("network.tsv",
				((PreprocessingSummary) restored1.getClusteringResult().getPreprocessingSummary()).getNetworkName());

		assertEquals(1, GUIUtility.getTiconeComparisonResultsPanel().getTabCount());
		CytoscapeClusteringComparisonResult comparison = ((TiCoNEClusteringComparisonResultPanel) GUIUtility
				.getTiconeComparisonResultsPanel().getComponentAt(0)).getClusteringComparisonResult();
		// Identity, not equality: the restored comparison must point at the same object as the
		// restored first tab.
		assertTrue(comparison.getClustering1() == restored1.getClusteringResult());
		assertEquals(1, GUIUtility.getTiconeConnectivityResultsPanel().getTabCount());
		assertTrue(GUIUtility.getTiconeConnectivityResultsPanel()
				.getComponentAt(0) instanceof TiCoNEClusteringConnectivityResultPanel);

		// The form's clustering number is one less than the next one, so after opening the form
		// holds the most recent clustering.
		assertEquals(nextClustering, TiCoNEClusteringResult.getNextClusteringNumber());
		assertEquals(nextComparison, CytoscapeClusteringComparisonResult.getNextComparisonNumber());
		assertEquals(nextConnectivity, ConnectivityResultWrapper.getNextConnectivityNumber());
		assertEquals(nextClustering - 1,
				GUIUtility.getTiconePanel().getDataFormPanel().getUtils().getClusteringNumber());
	}

	/**
	 * @return how many lists of the control panel show the item
	 */
	private static int listsShowing(String item) throws Exception {
		// Waiting for an empty task lets updates that are already queued on the event thread reach
		// the lists before they are counted.
		SwingUtilities.invokeAndWait(() -> {
		});
		int lists = 0;
		// The list grows while it is walked by index, so nested components are visited
		// breadth-first; a for-each loop would throw on the additions.
		List<Component> all = new ArrayList<>(List.of(GUIUtility.getTiconePanel()));
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof Container)
				all.addAll(List.of(((Container) all.get(i)).getComponents()));
			// Counts entries, not boxes: a box that lists the item twice adds two.
			if (all.get(i) instanceof JComboBox)
				for (int j = 0; j < ((JComboBox<?>) all.get(i)).getItemCount(); j++)
					if (item.equals(String.valueOf(((JComboBox<?>) all.get(i)).getItemAt(j))))
						lists++;
		}
		return lists;
	}

	@Test
	public void networkAndTableListsFollowTheHost() throws Exception {
		// the data form and the connectivity form list the networks
		assertEquals(2, listsShowing("network.tsv"));
		// as the host's menu does it, on the event thread
		SwingUtilities.invokeAndWait(() -> this.host.services.getCyNetworkManager().destroyNetwork(this.network));
		// After the network is destroyed, neither the data form nor the connectivity form may
		// still list it.
		assertEquals(0, listsShowing("network.tsv"));

		File file = this.folder.newFile("table.tsv");
		// A header with an id column and one time point, then a single row.
		Files.writeString(file.toPath(), "id\tt1\na\t1.0\n");
		CyTable table = this.host.importTable(file);
		// Only one list of the control panel shows tables.
		assertEquals(1, listsShowing("table.tsv"));
		SwingUtilities.invokeAndWait(() -> this.host.services.getCyTableManager().deleteTable(table.getSUID()));
		assertEquals(0, listsShowing("table.tsv"));
	}

	@Test
	public void aSessionWithoutTheAppsFilesResetsTheApp() throws Exception {
		File session = this.folder.newFolder("session");
		this.host.saveSession(session);
		// Only the files inside each app's folder are deleted; the folders stay, so the session
		// looks as if the app had saved nothing.
		File apps = new File(session, "apps");
		for (File app : apps.listFiles())
			for (File f : app.listFiles())
				f.delete();
		// A clustering made after saving, together with its form object, is what opening the
		// stripped session must discard.
		PlantedClusterings.cluster(this.host, PlantedClusterings.writeData(this.folder.newFile("data.txt")), 14);
		TiCoNECytoscapeClusteringResult form = GUIUtility.getTiconePanel().getDataFormPanel().getUtils();

		this.host.openSession(session);
		// A reset leaves no tabs, a new form object and clustering numbers starting again at 1.
		assertEquals(0, GUIUtility.getTiconeClusteringsResultsPanel().getTabCount());
		assertNotSame(form, GUIUtility.getTiconePanel().getDataFormPanel().getUtils());
		assertEquals(1, TiCoNEClusteringResult.getNextClusteringNumber());
	}
	@Test
	@SuppressWarnings("unchecked")
	public void aStateHoldingClassesTheAppNeverWritesIsNotRead() throws Exception {
		File session = this.folder.newFolder("session");
		this.host.saveSession(session);
		// The counter 99 would show if opening applied this state; the map entry is a File where a
		// clustering is expected.
		ProgramState state = new ProgramState();
		state.setNextClusteringNumber(99);
		((Map<Integer, Object>) (Map<Integer, ?>) state.utils).put(0, new File("not a clustering"));
		// Overwrites the state file that saving wrote for the app.
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(new File(session, "apps/dk.garvidor.imada.TiCoNE/clustering.state")))) {
			out.writeObject(state);
		}
		int next = TiCoNEClusteringResult.getNextClusteringNumber();

		this.host.openSession(session);
		// The counter stays as it was, so the foreign state was not applied.
		assertEquals(next, TiCoNEClusteringResult.getNextClusteringNumber());
	}

	@Test
	public void aStateThatCannotBeWrittenIsReported() throws Exception {
		// The check needs a real message dialog, so it is skipped on a headless display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String tmp = System.getProperty("java.io.tmpdir");
		File dir = this.folder.newFolder("tmp");
		// A directory takes the name clustering.state in the redirected temp folder, so nothing
		// can be written under that name there.
		new File(dir, "clustering.state").mkdir();
		List<Object> messages = new CopyOnWriteArrayList<>();
		// Windows that were already open are never taken for the message.
		List<Window> earlier = List.of(Window.getWindows());
		// looks for the message on the event thread, which runs it while the message waits
		Timer closer = new Timer(50, e -> {
			// Records the message of each new dialog that holds an option pane, then disposes of
			// it so saving can go on.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !earlier.contains(w) && ((JDialog) w).getContentPane()
						.getComponentCount() > 0 && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					messages.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
					w.dispose();
				}
		});
		closer.start();
		File session = this.folder.newFolder("session");
		// The finally restores the temp folder property even when saving fails.
		System.setProperty("java.io.tmpdir", dir.getPath());
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					this.host.saveSession(session);
				} catch (IOException e) {
					// Runnable cannot throw IOException, so it is wrapped.
					throw new UncheckedIOException(e);
				}
			});
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		closer.stop();
		// Exactly one message is expected, and it must start with this text.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).toString().startsWith("The clustering results could not be saved"));
	}
}
