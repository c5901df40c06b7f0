package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;
import dk.garvidor.imada.ticone.io.ClusteringImportFromTableConfig;
import dk.garvidor.imada.ticone.util.MyCustomGraphics;
import dk.garvidor.imada.ticone.util.MyCustomGraphicsFactory;

import java.awt.Color;
import java.awt.Paint;
import java.util.List;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualPropertyDependency;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;

/**
 * The clustering being worked on in the host: the data form prepares it, the preprocessing task
 * configures it and the result panel shows and changes it.
 */
public class TiCoNECytoscapeClusteringResult extends TiCoNEVisualClusteringResult {

	private static final long serialVersionUID = -1829381452712893043L;

	protected ClusteringImportFromTableConfig clusteringImportFromTableConfig;

	public TiCoNECytoscapeClusteringResult() {
		super();
	}

	public TiCoNECytoscapeClusteringResult(TiCoNEVisualClusteringResult clusteringResult) {
		super(clusteringResult);
	}

	/**
	 * @return the result itself if it belongs to the host already, else a host result sharing its
	 *         state
	 */
	public static TiCoNECytoscapeClusteringResult getInstance(TiCoNEVisualClusteringResult clusteringResult) {
		if (clusteringResult instanceof TiCoNECytoscapeClusteringResult)
			return (TiCoNECytoscapeClusteringResult) clusteringResult;
		return new TiCoNECytoscapeClusteringResult(clusteringResult);
	}

	/**
	 * @return where the initial clustering is read from when it is imported from a table
	 */
	public ClusteringImportFromTableConfig getClusteringImportFromTableConfig() {
		return this.clusteringImportFromTableConfig;
	}

	public void setClusteringImportFromTableConfig(ClusteringImportFromTableConfig clusteringImportFromTableConfig) {
		this.clusteringImportFromTableConfig = clusteringImportFromTableConfig;
	}

	/**
	 * The style of a network of a connectivity analysis of this clustering, known to the host: each
	 * node (a cluster) shows the chart of the cluster in the analysed iteration and its label, each
	 * edge its label and the log-odds of its observed to its expected number of edges as colour,
	 * from blue (fewer than expected) over grey to red (more).
	 */
	@SuppressWarnings("unchecked")
	public VisualStyle getConnectivityVisualStyle(ConnectivityResultWrapper wrapper, boolean directed) {
		CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
		VisualStyle vs = adapter.getVisualStyleFactory().createVisualStyle(String.format("Connectivity %d (%s)",
				wrapper.getConnectivityNumber(), directed ? "Directed" : "Undirected"));
		vs.setDefaultValue(BasicVisualLexicon.NODE_WIDTH, (double) MyCustomGraphics.WIDTH);
		vs.setDefaultValue(BasicVisualLexicon.NODE_HEIGHT, (double) MyCustomGraphics.HEIGHT);
		vs.setDefaultValue(BasicVisualLexicon.NODE_SHAPE, NodeShapeVisualProperty.RECTANGLE);
		for (VisualPropertyDependency<?> dependency : vs.getAllVisualPropertyDependencies())
			if (dependency.getIdString().equals("nodeSizeLocked"))
				dependency.setDependency(false);

		VisualMappingFunctionFactory discrete = adapter.getVisualMappingFunctionDiscreteFactory();
		VisualMappingFunctionFactory passthrough = adapter.getVisualMappingFunctionPassthroughFactory();
		VisualProperty<CyCustomGraphics> chartProperty = adapter.getRenderingEngineManager()
				.getDefaultVisualLexicon().lookup(CyNode.class, "NODE_CUSTOMGRAPHICS_1");
		DiscreteMapping<String, CyCustomGraphics> charts = (DiscreteMapping<String, CyCustomGraphics>) discrete
				.createVisualMappingFunction(CyNetwork.NAME, String.class, chartProperty);
		IClusterObjectMapping clustering = this.getClusteringOfIteration(wrapper.getClusteringIteration());
		for (ICluster cluster : clustering.clusterSet()) {
			List<ITimeSeriesObject> objects = clustering.getClusterObjects(cluster);
			if (!this.hasClusterChartContainer(cluster, objects))
				this.addClusterChartContainer(cluster, objects, new ClusterChartContainer(this, cluster, objects));
			charts.putMapValue(cluster.getName(),
					new MyCustomGraphicsFactory(this.getClusterChartContainer(cluster, objects)).getInstance(null));
		}
		vs.addVisualMappingFunction(charts);
		vs.addVisualMappingFunction(
				passthrough.createVisualMappingFunction("nodeLabel", String.class, BasicVisualLexicon.NODE_LABEL));
		vs.addVisualMappingFunction(
				passthrough.createVisualMappingFunction("edgeLabel", String.class, BasicVisualLexicon.EDGE_LABEL));
		ContinuousMapping<Double, Paint> edgeColor = (ContinuousMapping<Double, Paint>) adapter
				.getVisualMappingFunctionContinuousFactory()
				.createVisualMappingFunction("log-odds", Double.class, BasicVisualLexicon.EDGE_UNSELECTED_PAINT);
		edgeColor.addPoint(-2.0, new BoundaryRangeValues<Paint>(Color.BLUE, Color.BLUE, Color.BLUE));
		edgeColor.addPoint(0.0, new BoundaryRangeValues<Paint>(Color.GRAY, Color.GRAY, Color.GRAY));
		edgeColor.addPoint(2.0, new BoundaryRangeValues<Paint>(Color.RED, Color.RED, Color.RED));
		vs.addVisualMappingFunction(edgeColor);
		adapter.getVisualMappingManager().addVisualStyle(vs);
		return vs;
	}
}
