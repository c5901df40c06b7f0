package dk.garvidor.imada.ticone.gui.panels.comparison;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.comparison.CytoscapeClusteringComparisonResult;
import dk.garvidor.imada.ticone.gui.TiCoNEComparisonResultsPanel;
import dk.garvidor.imada.ticone.gui.TiCoNEResultPanel;
import dk.garvidor.imada.ticone.util.GUIUtility;

import java.awt.BorderLayout;

/**
 * The tab of one comparison of two clusterings in the Comparisons panel: its cluster pairs with
 * their common objects, prototype similarity and p-value. A new panel adds itself as tab.
 */
public class TiCoNEClusteringComparisonResultPanel extends TiCoNEResultPanel {

	private static final long serialVersionUID = 7300929466208167441L;

	protected final CytoscapeClusteringComparisonResult comparisonResult;

	public TiCoNEClusteringComparisonResultPanel(TiCoNECytoscapeClusteringResult clustering1,
			TiCoNECytoscapeClusteringResult clustering2, CytoscapeClusteringComparisonResult comparisonResult) {
		super();
		this.comparisonResult = comparisonResult;
		this.setLayout(new BorderLayout());
		this.add(new ClusteringComparisonResultFormPanel(this, clustering1, clustering2, comparisonResult)
				.getMainPanel(), BorderLayout.CENTER);
		TiCoNEComparisonResultsPanel resultsPanel = GUIUtility.getTiconeComparisonResultsPanel();
		resultsPanel.addTab(comparisonResult.getName(), this);
		resultsPanel.setSelectedComponent(this);
	}

	public CytoscapeClusteringComparisonResult getClusteringComparisonResult() {
		return this.comparisonResult;
	}

	/**
	 * Nothing to do here: the Comparisons panel clears the comparison's style and network.
	 */
	@Override
	public void onRemove() {
	}

	@Override
	public void saveState(int tabIndex, dk.garvidor.imada.ticone.util.ProgramState state) {
		state.addClusteringComparisonResult(tabIndex, this.comparisonResult);
	}
}
