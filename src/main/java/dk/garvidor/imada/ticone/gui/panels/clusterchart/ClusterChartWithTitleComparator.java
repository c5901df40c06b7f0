package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import java.util.Comparator;

/**
 * Orders cluster charts by the numbers of their clusters.
 */
public class ClusterChartWithTitleComparator implements Comparator<ClusterChartWithTitle> {

	@Override
	public int compare(ClusterChartWithTitle o1, ClusterChartWithTitle o2) {
		return Integer.compare(o1.getCluster().getClusterNumber(), o2.getCluster().getClusterNumber());
	}
}
