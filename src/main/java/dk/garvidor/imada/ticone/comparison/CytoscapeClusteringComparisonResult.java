/*
 * Wraps a comparison result so that it refers to the Cytoscape-side clustering results and also
 * holds the comparison network and its visual style. Network and style sit in transient fields
 * while their names are stored, so after deserialization getComparisonNetwork finds the network
 * again by name and initClusteringComparisonVisualStyle can remove the old style by title. The
 * style is built only after the network is set. Its nodes show one chart per cluster and borders
 * reflect selection and clustering, while edges take width from the "objects" column and color
 * from the "sim" column.
 */
package dk.garvidor.imada.ticone.comparison;

import dk.garvidor.imada.ticone.CyTiCoNEActivator;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.TiCoNEVisualClusteringResult;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeatureNumberCommonObjects;
import dk.garvidor.imada.ticone.clustering.pair.feature.ClusterPairFeaturePrototypeSimilarity;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.gui.panels.clusterchart.ClusterChartContainer;
import dk.garvidor.imada.ticone.util.CyNetworkUtil;
import dk.garvidor.imada.ticone.util.MyCustomGraphics;
import dk.garvidor.imada.ticone.util.MyCustomGraphicsFactory;

import java.awt.Color;
import java.awt.Paint;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.LineTypeVisualProperty;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.presentation.property.values.LineType;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualPropertyDependency;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;

public class CytoscapeClusteringComparisonResult extends ClusteringComparisonResult<TiCoNECytoscapeClusteringResult> {

	private static final long serialVersionUID = -1630922093928986560L;

	/**
	 * Transient, so it is lost on serialization; visualStyleName survives and is what lets the old
	 * style be found and removed.
	 */
	private transient VisualStyle visualStyle;
	private String visualStyleName;
	/**
	 * When null, getComparisonNetwork restores it lazily from comparisonNetworkName.
	 */
	private transient CyNetwork comparisonNetwork;
	private String comparisonNetworkName;

	/**
	 * Both clusterings are converted first to visual and then to Cytoscape clustering results;
	 * mappings, similarity function, permutation count and p-values are passed over as they are.
	 */
	public CytoscapeClusteringComparisonResult(ClusteringComparisonResult comparisonResult) {
		super(TiCoNECytoscapeClusteringResult
				.getInstance(TiCoNEVisualClusteringResult.getInstance(comparisonResult.clustering1)),
				TiCoNECytoscapeClusteringResult
						.getInstance(TiCoNEVisualClusteringResult.getInstance(comparisonResult.clustering2)),
				comparisonResult.clustering1iteration, comparisonResult.clustering2iteration,
				comparisonResult.pom1, comparisonResult.pom2, comparisonResult.similarityFunction,
				comparisonResult.permutations, comparisonResult.pvalues);
		nextComparisonNumber--;
		comparisonNumber--;
	}

	public void setComparisonNetwork(CyNetwork comparisonNetwork) {
		this.comparisonNetwork = comparisonNetwork;
		// The network's name is read from its own row and kept, so the network can be found again
		// once the transient reference is gone.
		this.comparisonNetworkName = comparisonNetwork.getRow(comparisonNetwork).get("name", String.class);
	}

	public VisualStyle getVisualStyle() {
		return visualStyle;
	}

	public void clearComparisonVisualStyle() {
		// delete visual style if it exists already
		if (this.getVisualStyle() != null) {
			// Only removes the style from the visual mapping manager; the visualStyle field still
			// keeps its reference.
			CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
			adapter.getVisualMappingManager().removeVisualStyle(this.getVisualStyle());
		}
	}

	public void clearComparisonNetwork() {
		if (this.getComparisonNetwork() != null) {
			CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
			// Goes through getComparisonNetwork, so a network known only by name is looked up
			// before it is destroyed.
			adapter.getCyNetworkManager().destroyNetwork(this.getComparisonNetwork());
		}
	}

	public CyNetwork getComparisonNetwork() {
		// Scans all registered networks for the stored name and keeps the first match; if nothing
		// matches, null is returned and the lookup is tried again on the next call.
		if (this.comparisonNetwork == null && this.comparisonNetworkName != null) {
			CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();
			for (CyNetwork net : adapter.getCyNetworkManager().getNetworkSet()) {
				if (net.getRow(net).get("name", String.class).equals(this.comparisonNetworkName)) {
					this.comparisonNetwork = net;
					break;
				}
			}
		}
		return comparisonNetwork;
	}

	public void initClusteringComparisonVisualStyle() {
		CyAppAdapter adapter = CyTiCoNEActivator.getAppAdapter();

		// delete visual style if it exists already
		if (visualStyleName != null) {
			// Matching by title instead of by reference also works after deserialization, when
			// only the name is known; repeated calls thus replace the style instead of piling up
			// copies.
			VisualMappingManager visManager = adapter.getVisualMappingManager();
			for (VisualStyle style : visManager.getAllVisualStyles()) {
				if (style.getTitle().equals(visualStyleName)) {
					visManager.removeVisualStyle(style);
					break;
				}
			}
		}

		VisualStyleFactory visStyleFactory = adapter.getVisualStyleFactory();
		// The resulting title is stored as visualStyleName further down, which is what the next
		// call searches for.
		VisualStyle vs = visStyleFactory.createVisualStyle("TiCoNE Comparison '" + getName() + "'");

		vs.setDefaultValue(BasicVisualLexicon.NODE_WIDTH, 250.0);
		vs.setDefaultValue(BasicVisualLexicon.NODE_HEIGHT, 150.0);
		vs.setDefaultValue(BasicVisualLexicon.NODE_BORDER_WIDTH, 10.0);
		vs.setDefaultValue(BasicVisualLexicon.NODE_SHAPE, NodeShapeVisualProperty.RECTANGLE);
		vs.setDefaultValue(BasicVisualLexicon.NODE_LABEL_FONT_SIZE, 20);

		// Turning off nodeSizeLocked lets the 250 by 150 width and height apply separately;
		// arrowColorMatchesEdge makes arrows follow the similarity-based edge color.
		Set<VisualPropertyDependency<?>> deps = vs.getAllVisualPropertyDependencies();
		for (VisualPropertyDependency<?> dependency : deps) {
			if (dependency.getIdString().equals("nodeSizeLocked"))
				dependency.setDependency(false);
			else if (dependency.getIdString().equals("arrowColorMatchesEdge"))
				dependency.setDependency(true);
		}

		VisualMappingFunctionFactory vmfDiscreteFactoryP = adapter.getVisualMappingFunctionDiscreteFactory();
		VisualMappingFunctionFactory vmfContinuousFactoryP = adapter.getVisualMappingFunctionContinuousFactory();
		VisualMappingFunctionFactory vmfPassthroughFactoryP = adapter.getVisualMappingFunctionPassthroughFactory();

		/*
		 * set custom graphics (charts) on the network nodes
		 */
		VisualProperty<CyCustomGraphics> property = adapter.getRenderingEngineManager().getDefaultVisualLexicon()
				.lookup(CyNode.class, "NODE_CUSTOMGRAPHICS_1");
		// Discrete mapping from the node's name column to a chart; the keys use the same "(1) "
		// and "(2) " prefixes as the node names, so each node gets its own cluster's chart.
		DiscreteMapping<String, CyCustomGraphics> pMapping = (DiscreteMapping<String, CyCustomGraphics>) vmfDiscreteFactoryP
				.createVisualMappingFunction("name", String.class, property);
		for (ICluster p : this.clustering1.getClusterHistory().getClusterObjectMapping().clusterSet()) {
			List<ITimeSeriesObject> timeSeriesDatas = clustering1.getClusterHistory().getClusterObjectMapping()
					.getClusterObjects(p);
			// An existing default chart container is reused; otherwise one is built from the
			// cluster's objects and registered on the clustering so later calls reuse it.
			ClusterChartContainer container = this.clustering1.getDefaultClusterChartContainer(p);
			if (container == null) {
				container = new ClusterChartContainer(this.clustering1, p, timeSeriesDatas);
				this.clustering1.addClusterChartContainer(p, timeSeriesDatas, container);
			}
			MyCustomGraphicsFactory factory = new MyCustomGraphicsFactory(container);
			MyCustomGraphics mcg = factory.getInstance(null);
			pMapping.putMapValue("(1) " + p.getName(), mcg);
		}
		for (ICluster p : this.clustering2.getClusterHistory().getClusterObjectMapping().clusterSet()) {
			List<ITimeSeriesObject> timeSeriesDatas = clustering2.getClusterHistory().getClusterObjectMapping()
					.getClusterObjects(p);
			ClusterChartContainer container = this.clustering2.getDefaultClusterChartContainer(p);
			if (container == null) {
				container = new ClusterChartContainer(this.clustering2, p, timeSeriesDatas);
				this.clustering2.addClusterChartContainer(p, timeSeriesDatas, container);
			}
			MyCustomGraphicsFactory factory = new MyCustomGraphicsFactory(container);
			MyCustomGraphics mcg = factory.getInstance(null);
			pMapping.putMapValue("(2) " + p.getName(), mcg);
		}
		vs.addVisualMappingFunction(pMapping);

		VisualProperty<String> nodeLabelProperty = BasicVisualLexicon.NODE_LABEL;
		VisualMappingFunction<String, String> nodeLabelMapping = vmfPassthroughFactoryP
				.createVisualMappingFunction("name", String.class, nodeLabelProperty);
		vs.addVisualMappingFunction(nodeLabelMapping);

		/*
		 * Set border color according to selection state
		 */
		VisualProperty<Paint> borderColorProperty = BasicVisualLexicon.NODE_BORDER_PAINT;
		// Selected nodes get a yellow border and unselected ones a black border.
		VisualMappingFunction<Boolean, Paint> borderColorMapping = vmfDiscreteFactoryP
				.createVisualMappingFunction("selected", Boolean.class, borderColorProperty);
		((DiscreteMapping<Boolean, Paint>) borderColorMapping).putMapValue(false, Color.BLACK);
		((DiscreteMapping<Boolean, Paint>) borderColorMapping).putMapValue(true, Color.YELLOW);
		vs.addVisualMappingFunction(borderColorMapping);

		/*
		 * Set border line type according to clustering
		 */
		VisualProperty<LineType> borderLineTypeProperty = BasicVisualLexicon.NODE_BORDER_LINE_TYPE;
		// Read from the "clustering" node attribute: nodes of clustering 1 get solid borders,
		// those of clustering 2 dashed ones.
		VisualMappingFunction<String, LineType> borderLineTypeMapping = vmfDiscreteFactoryP
				.createVisualMappingFunction("clustering", String.class, borderLineTypeProperty);
		((DiscreteMapping<String, LineType>) borderLineTypeMapping).putMapValue("1", LineTypeVisualProperty.SOLID);
		((DiscreteMapping<String, LineType>) borderLineTypeMapping).putMapValue("2", LineTypeVisualProperty.EQUAL_DASH);
		vs.addVisualMappingFunction(borderLineTypeMapping);

		// The smallest and largest prototype similarity become the red and green ends of the edge
		// color scale; Collections.min and max throw NoSuchElementException if the store holds no
		// values.
		Set<Double> vals = this.getFeatureStore()
				.valuesDoubleRaw(new ClusterPairFeaturePrototypeSimilarity());
		double minSim = Collections.min(vals);
		double maxSim = Collections.max(vals);
		double minObs = Double.MAX_VALUE;
		double maxObs = Double.MIN_VALUE;
		// n/((o1 + o2) - n) ;  n = common objects in clusters 1 and 2, o1 and o2 = objects in clusters 1 and 2, respectively
		for (IClusterPair patternPair : this.getFeatureStore().keySet()) {
			// Recomputes the Jaccard value stored in each edge's "objects" column to find the
			// largest one for the width scale; shares of 0.1, 0.25 and 0.5 give maxObs 0.5.
			int common = this.getFeatureStore()
					.getFeatureValue(patternPair, new ClusterPairFeatureNumberCommonObjects()).getValue();
			double n = (double) common
					/ (double) (this.pom1.getClusterObjects(patternPair.getFirst()).size()
							+ this.pom2.getClusterObjects(patternPair.getSecond()).size() - common);

			if (n > maxObs)
				maxObs = n;
			if (n < minObs)
				minObs = n;
		}

		/*
		 * Set edge width according to the share of common objects
		 */
		VisualProperty<Double> edgeWidthProperty = BasicVisualLexicon.EDGE_WIDTH;
		// Width rises from 0 at zero overlap to 40 at maxObs; with maxObs 0.5, an edge at 0.25
		// lies halfway and gets width 20 by linear interpolation.
		VisualMappingFunction<Double, Double> edgeWidthMapping = vmfContinuousFactoryP
				.createVisualMappingFunction("objects", Double.class, edgeWidthProperty);
		BoundaryRangeValues<Double> minEdgeWidth = new BoundaryRangeValues<>(0.0, 0.0, 0.0);
		BoundaryRangeValues<Double> midEdgeWidth = new BoundaryRangeValues<>(10.0, 10.0, 10.0);
		BoundaryRangeValues<Double> maxEdgeWidth = new BoundaryRangeValues<>(40.0, 40.0, 40.0);
		((ContinuousMapping<Double, Double>) edgeWidthMapping).addPoint(0.0, minEdgeWidth);
		((ContinuousMapping<Double, Double>) edgeWidthMapping).addPoint(maxObs, maxEdgeWidth);
		vs.addVisualMappingFunction(edgeWidthMapping);
		
		/*
		 * Set edge color according to prototype similarity
		 */
		VisualProperty<Paint> edgeColorProperty = BasicVisualLexicon.EDGE_UNSELECTED_PAINT;
		// The least similar edges are red and the most similar green, with colors in between
		// interpolated along the similarity range.
		VisualMappingFunction<Double, Paint> edgeColorMapping = vmfContinuousFactoryP
				.createVisualMappingFunction("sim", Double.class, edgeColorProperty);
		BoundaryRangeValues<Paint> minEdgeColor = new BoundaryRangeValues<Paint>(Color.RED, Color.RED, Color.RED);
		BoundaryRangeValues<Paint> maxEdgeColor = new BoundaryRangeValues<Paint>(Color.GREEN, Color.GREEN,
				Color.GREEN);
		((ContinuousMapping<Double, Paint>) edgeColorMapping).addPoint(minSim, minEdgeColor);
		((ContinuousMapping<Double, Paint>) edgeColorMapping).addPoint(maxSim, maxEdgeColor);
		vs.addVisualMappingFunction(edgeColorMapping);

		adapter.getVisualMappingManager().addVisualStyle(vs);

		// Both the reference and the title are kept; the title lets the next call find and remove
		// this style.
		this.visualStyle = vs;
		this.visualStyleName = vs.getTitle();

		// TODO: If network is freshly imported, network view might not exist at this
		// time
		Collection<CyNetworkView> views = CyNetworkUtil.getNetworkViewManager()
				.getNetworkViews(this.getComparisonNetwork());
		// Applied to every existing view of the comparison network, which getComparisonNetwork may
		// first resolve by name.
		for (CyNetworkView view : views) {
			vs.apply(view);
		}
		adapter.getVisualMappingManager().setCurrentVisualStyle(vs);
	}

	@Override
	public TiCoNECytoscapeClusteringResult getClustering1() {
		// Narrows the return type by a cast; the constructor passes Cytoscape clustering results
		// for both sides to the superclass.
		return (TiCoNECytoscapeClusteringResult) super.getClustering1();

	}

	@Override
	public TiCoNECytoscapeClusteringResult getClustering2() {
		return (TiCoNECytoscapeClusteringResult) super.getClustering2();
	}

}
