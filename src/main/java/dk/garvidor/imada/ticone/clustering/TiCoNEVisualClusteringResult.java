package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A clustering result that is shown on screen: it keeps the charts of its clusters, each for the
 * objects it was drawn with, so that screens showing the same cluster share them.
 */
public class TiCoNEVisualClusteringResult extends TiCoNEClusteringResult {

	private static final long serialVersionUID = 2757394411563920519L;

	/**
	 * Charts are drawn again after a session is restored.
	 */
	protected transient Map<ICluster, Map<List<ITimeSeriesObject>, ClusterChartContainer>> clusterChartContainers;

	public TiCoNEVisualClusteringResult() {
		super();
	}

	public TiCoNEVisualClusteringResult(TiCoNEClusteringResult clusteringResult) {
		super(clusteringResult);
	}

	/**
	 * @return the result itself if it is shown already, else a visual result sharing its state
	 */
	public static TiCoNEVisualClusteringResult getInstance(TiCoNEClusteringResult clusteringResult) {
		if (clusteringResult instanceof TiCoNEVisualClusteringResult)
			return (TiCoNEVisualClusteringResult) clusteringResult;
		return new TiCoNEVisualClusteringResult(clusteringResult);
	}

	private Map<List<ITimeSeriesObject>, ClusterChartContainer> getClusterChartContainers(ICluster cluster) {
		if (this.clusterChartContainers == null)
			this.clusterChartContainers = new HashMap<>();
		return this.clusterChartContainers.computeIfAbsent(cluster, c -> new HashMap<>());
	}

	/**
	 * Objects are compared as sets, whatever their order.
	 */
	private static List<ITimeSeriesObject> key(List<ITimeSeriesObject> objects) {
		List<ITimeSeriesObject> key = new ArrayList<>(new HashSet<>(objects));
		key.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
		return key;
	}

	public boolean hasClusterChartContainer(ICluster cluster, List<ITimeSeriesObject> objects) {
		return this.getClusterChartContainers(cluster).containsKey(key(objects));
	}

	public void addClusterChartContainer(ICluster cluster, List<ITimeSeriesObject> objects,
			ClusterChartContainer container) {
		this.getClusterChartContainers(cluster).put(key(objects), container);
	}

	public ClusterChartContainer getClusterChartContainer(ICluster cluster, List<ITimeSeriesObject> objects) {
		return this.getClusterChartContainers(cluster).get(key(objects));
	}

	/**
	 * @return the chart of the cluster with its objects in the current clustering, null if there is
	 *         none yet
	 */
	public ClusterChartContainer getDefaultClusterChartContainer(ICluster cluster) {
		List<ITimeSeriesObject> objects = this.getClusterHistory().getClusterObjectMapping().getClusterObjects(cluster);
		return objects == null ? null : this.getClusterChartContainer(cluster, objects);
	}
}
