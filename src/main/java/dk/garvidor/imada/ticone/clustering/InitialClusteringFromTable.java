package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.io.ClusteringImportFromTableConfig;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

/**
 * The initial clustering is read from a table of the host: the objects with the same value in the
 * cluster column form one cluster, whose prototype is the mean of their time series. Objects
 * without a row or a value stay unclustered.
 */
public class InitialClusteringFromTable extends AbstractInitialClusteringProvider {

	private static final long serialVersionUID = 7919416417390521254L;

	protected ClusteringImportFromTableConfig config;
	/**
	 * Object id to its cluster's value, read from the table when this is created.
	 */
	protected Map<String, String> clusterOfObject = new LinkedHashMap<>();

	public InitialClusteringFromTable(ClusteringImportFromTableConfig config) {
		this.config = config;
		for (CyTable table : CyTiCoNEActivator.getAppAdapter().getCyTableManager().getAllTables(true))
			if (table.getTitle().equals(config.getTableName()))
				for (CyRow row : table.getAllRows()) {
					Object id = row.getRaw(config.getObjectIdColumnName());
					Object cluster = row.getRaw(config.getClusterColumnName());
					if (id != null && cluster != null)
						this.clusterOfObject.put(id.toString(), cluster.toString());
				}
	}

	@Override
	public int getInitialNumberOfClusters() {
		return (int) this.clusterOfObject.values().stream().distinct().count();
	}

	@Override
	public IClusterObjectMapping getInitialClustering(List<ITimeSeriesObject> timeSeriesDatas)
			throws TooFewObjectsClusteringException, InterruptedException {
		Map<String, List<ITimeSeriesObject>> groups = new LinkedHashMap<>();
		for (ITimeSeriesObject object : timeSeriesDatas) {
			String cluster = this.clusterOfObject.get(object.getName());
			if (cluster != null)
				groups.computeIfAbsent(cluster, c -> new ArrayList<>()).add(object);
		}
		if (groups.isEmpty())
			throw new TooFewObjectsClusteringException(
					"No object of the data has a cluster in the table " + this.config.getTableName());

		IClusterObjectMapping clustering = new ClusterObjectMapping();
		for (List<ITimeSeriesObject> group : groups.values()) {
			ICluster cluster = new Cluster(new AggregateClusterMean().aggregateCluster(group));
			for (ITimeSeriesObject object : group)
				try {
					clustering.addMapping(object, cluster,
							this.config.getSimilarity().calculatePatternTimeSeriesDataSimilarity(object, cluster));
				} catch (TimeSeriesNotCompatibleException e) {
					throw new IllegalArgumentException("All time series must have the same number of time points.", e);
				}
		}
		return clustering;
	}
}
