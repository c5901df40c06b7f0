/*
 * Stores the app's results in a Cytoscape session and rebuilds them when a session is loaded.
 * Before a save, the static numbering counters are read, and each tab panel in the three result
 * panes is asked to save itself under its tab index into one ProgramState. That state is then
 * serialized to a file in the system temp directory and attached to the session under the app's
 * key. Before a load, all three panes are emptied. After the load, the same file is read back, a
 * panel is built for each stored clustering, comparison and connectivity result, and the counters
 * are restored.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.comparison.CytoscapeClusteringComparisonResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.gui.IKPMResultPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.TiCoNEClusteringResultPanel;
import dk.garvidor.imada.ticone.gui.panels.comparison.TiCoNEClusteringComparisonResultPanel;
import dk.garvidor.imada.ticone.gui.panels.connectivity.TiCoNEClusteringConnectivityResultPanel;
import dk.garvidor.imada.ticone.gui.panels.kpm.KPMResultFormPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.session.events.SessionAboutToBeLoadedEvent;
import org.cytoscape.session.events.SessionAboutToBeLoadedListener;
import org.cytoscape.session.events.SessionAboutToBeSavedEvent;
import org.cytoscape.session.events.SessionAboutToBeSavedListener;
import org.cytoscape.session.events.SessionLoadedEvent;
import org.cytoscape.session.events.SessionLoadedListener;

/**
 * The three handlers share no fields of their own; they work only through the static counters and
 * the result panes that GUIUtility hands out.
 */
public class MySaveAndLoadSession
		implements SessionAboutToBeSavedListener, SessionLoadedListener, SessionAboutToBeLoadedListener {

	/**
	 * Builds the state, writes it and registers the file with the session. A tab that fails is
	 * only printed and skipped, so the other tabs are still stored. Any other failure stops the
	 * save of app data and shows an error dialog.
	 */
	@Override
	public void handleEvent(SessionAboutToBeSavedEvent sessionAboutToBeSavedEvent) {
		// The file name is fixed, so each save overwrites the file left by the one before.
		String tmpDir = System.getProperty("java.io.tmpdir");
		List<File> myFileList = new ArrayList<File>();
		File file = new File(tmpDir, "clustering.state");
		try {
			ProgramState state = new ProgramState();
			// The counters are captured so that the load handler can set them back, and numbering
			// then continues after the restored results.
			state.setNextClusteringNumber(TiCoNEClusteringResult.getNextClusteringNumber());
			state.setNextConnectivityNumber(ConnectivityResultWrapper.getNextConnectivityNumber());
			state.setNextComparisonNumber(CytoscapeClusteringComparisonResult.getNextComparisonNumber());
			state.setGlobalNumberOfClusters(Cluster.getGlobalNumberOfClusters());
			state.setNumberOfClusters(Cluster.getPatternCount());
			// The tab index i is the key the panel saves itself under, and the load handler
			// iterates those keys. A component that is not a TiCoNEResultPanel throws
			// ClassCastException, which is caught so only that tab is skipped.
			for (int i = 0; i < GUIUtility.getTiconeClusteringsResultsPanel().getTabCount(); i++) {
				try {
					TiCoNEResultPanel resultPanel = (TiCoNEResultPanel) GUIUtility.getTiconeClusteringsResultsPanel()
							.getComponentAt(i);
					resultPanel.saveState(i, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Same per-tab step for the comparison pane; its indices again start at 0.
			for (int i = 0; i < GUIUtility.getTiconeComparisonResultsPanel().getTabCount(); i++) {
				try {
					TiCoNEResultPanel resultPanel = (TiCoNEResultPanel) GUIUtility.getTiconeComparisonResultsPanel()
							.getComponentAt(i);
					resultPanel.saveState(i, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Same per-tab step for the connectivity pane.
			for (int i = 0; i < GUIUtility.getTiconeConnectivityResultsPanel().getTabCount(); i++) {
				try {
					TiCoNEResultPanel resultPanel = (TiCoNEResultPanel) GUIUtility.getTiconeConnectivityResultsPanel()
							.getComponentAt(i);
					resultPanel.saveState(i, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The try-with-resources block closes the stream, and so flushes the object data,
			// before the file is added to the list.
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
				oos.writeObject(state);
			}
			myFileList.add(file);

			// The key string must equal the one looked up in the load handler, or the data is not
			// found again.
			sessionAboutToBeSavedEvent.addAppFiles("dk.garvidor.imada.TiCoNE", myFileList);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The clustering results could not be saved: " + e,
					"Save session", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rebuilds the result panels from the app file of the loaded session. If the session has no
	 * file under the app's key, it resets the GUI and the counters instead.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void handleEvent(SessionLoadedEvent sessionLoadedEvent) {
		List<File> fileList = (List<File>) sessionLoadedEvent.getLoadedSession().getAppFileListMap()
				.get("dk.garvidor.imada.TiCoNE");

		// A session without this app's data: after the reset, clustering, comparison and
		// connectivity numbering start again at 1.
		if (fileList == null || fileList.size() < 1) {
			GUIUtility.resetAction();
			TiCoNEClusteringResult.setNextClusteringNumber(1);
			CytoscapeClusteringComparisonResult.setNextComparisonNumber(1);
			ConnectivityResultWrapper.setNextConnectivityNumber(1);
			return;
		}

		for (File file : fileList) {
			try {
				// Files whose names match "cluster", then anything, then ".png" are skipped; every
				// other file is read as a ProgramState.
				if (!file.getName().matches("cluster.*\\.png")) {
					ProgramState state;
					try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
						// only the classes that the app's state is made of
						ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
								"dk.garvidor.imada.ticone.**;java.lang.*;java.util.*;org.apache.commons.lang3.tuple.*;!*"));
						// A class that the filter rejects makes readObject throw. The outer catch
						// prints the error and the loop goes on with the next file.
						state = (ProgramState) ois.readObject();
					}
					Map<Integer, List<KPMResultWrapper>> clusteringKpmResults = state.getClusteringKpmResults();
					Map<Integer, List<KPMResultWrapper>> comparisonKpmResults = state.getComparisonKpmResults();
					Map<Integer, TiCoNECytoscapeClusteringResult> utils = state.utils;
					Map<Integer, CytoscapeClusteringComparisonResult> comparisonResults = state.getComparisonResults();
					Map<Integer, ConnectivityResultWrapper> connectivityResults = state.getConnectivityResults();

					// Each stored clustering gets a new result panel, which is handed to
					// GUIUtility. Its KPM results are then reattached by network name, and a
					// failure skips only this clustering.
					for (int i : utils.keySet()) {
						try {
							TiCoNECytoscapeClusteringResult util = utils.get(i);
							List<KPMResultWrapper> kpmResults = clusteringKpmResults.get(i);
							util.clearChangeListener();
							TiCoNEClusteringResultPanel resultPanel = new TiCoNEClusteringResultPanel(util);
							GUIUtility.updateGraphPanel(resultPanel);

							// A KPM result is attached only to a network in the current session
							// whose name equals the stored name. The break keeps just the first
							// match, and a result with no matching network is dropped.
							for (KPMResultWrapper kpmResult : kpmResults) {
								Set<CyNetwork> networks = CyNetworkUtil.getNetworkManager().getNetworkSet();
								for (CyNetwork network : networks) {
									String otherName = network.getRow(network).get(CyNetwork.NAME, String.class);
									if (otherName.equals(kpmResult.getNetworkName())) {
										new KPMResultFormPanel(resultPanel, network,
												kpmResult.getClusters(), kpmResult.getResults(),
												kpmResult.getKpmModel());
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					for (int i : comparisonResults.keySet()) {
						try {
							CytoscapeClusteringComparisonResult comparisonResult = comparisonResults.get(i);
							TiCoNEClusteringComparisonResultPanel resultPanel = new TiCoNEClusteringComparisonResultPanel(
									comparisonResult.getClustering1(), comparisonResult.getClustering2(),
									comparisonResult);
							List<KPMResultWrapper> kpmResults = comparisonKpmResults.get(i);

							// Comparison tabs may have no KPM list, hence the null check.
							if (kpmResults != null)
								for (KPMResultWrapper kpmResult : kpmResults) {
									Set<CyNetwork> networks = CyNetworkUtil.getNetworkManager().getNetworkSet();
									for (CyNetwork network : networks) {
										String otherName = network.getRow(network).get(CyNetwork.NAME, String.class);
										if (otherName.equals(kpmResult.getNetworkName())) {
											new KPMResultFormPanel((IKPMResultPanel) resultPanel, network,
													kpmResult.getClusters(), kpmResult.getResults(),
													kpmResult.getKpmModel());
											break;
										}
									}
								}

							comparisonResult.initClusteringComparisonVisualStyle();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					for (int i : connectivityResults.keySet()) {
						try {
							ConnectivityResultWrapper connectivityResult = connectivityResults.get(i);
							// The cast needs the stored clustering result to be a
							// TiCoNECytoscapeClusteringResult; otherwise the ClassCastException
							// skips this entry.
							new TiCoNEClusteringConnectivityResultPanel(
									(TiCoNECytoscapeClusteringResult) connectivityResult.getClusteringResult(),
									connectivityResult);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					TiCoNEClusteringResult.setNextClusteringNumber(state.getNextClusteringNumber());
					// The data form gets one less than the restored next number; for example, a
					// stored next number of 4 sets its clustering number to 3.
					GUIUtility.getTiconePanel().getDataFormPanel().getUtils()
							.setClusteringNumber(TiCoNEClusteringResult.getNextClusteringNumber() - 1);
					TiCoNEClusteringResult.setNextClusteringNumber(state.getNextClusteringNumber());
					CytoscapeClusteringComparisonResult.setNextComparisonNumber(state.getNextComparisonNumber());
					ConnectivityResultWrapper.setNextConnectivityNumber(state.getNextConnectivityNumber());
					// Cluster's global and pattern counters are set back to the values captured at
					// save time.
					Cluster.setGlobalNumberOfClusters(state.globalNumberOfClusters);
					Cluster.resetPatternCount(state.numberOfClusters);
				}
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (ClassNotFoundException cnfe) {
				cnfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the three result panes before a new session loads, so the load handler adds panels
	 * to empty panes. Each loop removes index 0 until the tab count reaches 0.
	 */
	@Override
	public void handleEvent(SessionAboutToBeLoadedEvent e) {
		while (GUIUtility.getTiconeClusteringsResultsPanel().getTabCount() > 0)
			GUIUtility.getTiconeClusteringsResultsPanel().removeTabAt(0);
		while (GUIUtility.getTiconeComparisonResultsPanel().getTabCount() > 0)
			GUIUtility.getTiconeComparisonResultsPanel().removeTabAt(0);
		while (GUIUtility.getTiconeConnectivityResultsPanel().getTabCount() > 0)
			GUIUtility.getTiconeConnectivityResultsPanel().removeTabAt(0);
	}

}
