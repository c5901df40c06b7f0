package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartWithButtonsPanel;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders cluster charts by the shapes of their prototypes: the clusters are put into a chain that
 * starts with the first cluster and goes on, each time, with the remaining cluster whose prototype
 * is most similar to the last one's. Clusters the filter removed come last.
 */
public class ClusterChartWithButtonsComparator implements Comparator<ClusterChartWithButtonsPanel> {

	protected final Map<ICluster, Integer> positions = new HashMap<>();
	protected IClusterStatusMapping clusterStatusMapping;

	public ClusterChartWithButtonsComparator(List<ICluster> clusters, ISimilarity similarity)
			throws TimeSeriesNotCompatibleException {
		List<ICluster> remaining = new ArrayList<>(clusters);
		ICluster last = null;
		while (!remaining.isEmpty()) {
			ICluster next = remaining.get(0);
			if (last != null) {
				double best = Double.NEGATIVE_INFINITY;
				for (ICluster c : remaining) {
					double sim = similarity.calculateDataSimilarity(last.getPrototype(), c.getPrototype());
					if (sim > best) {
						best = sim;
						next = c;
					}
				}
			}
			this.positions.put(next, this.positions.size());
			remaining.remove(next);
			last = next;
		}
	}

	public ClusterChartWithButtonsComparator setClusterStatusMapping(IClusterStatusMapping clusterStatusMapping) {
		this.clusterStatusMapping = clusterStatusMapping;
		return this;
	}

	@Override
	public int compare(ClusterChartWithButtonsPanel o1, ClusterChartWithButtonsPanel o2) {
		if (this.clusterStatusMapping != null) {
			boolean filtered1 = this.clusterStatusMapping.getFilteredClusters().contains(o1.getCluster());
			boolean filtered2 = this.clusterStatusMapping.getFilteredClusters().contains(o2.getCluster());
			if (filtered1 != filtered2)
				return filtered1 ? 1 : -1;
		}
		return Integer.compare(this.positions.getOrDefault(o1.getCluster(), Integer.MAX_VALUE),
				this.positions.getOrDefault(o2.getCluster(), Integer.MAX_VALUE));
	}
}
