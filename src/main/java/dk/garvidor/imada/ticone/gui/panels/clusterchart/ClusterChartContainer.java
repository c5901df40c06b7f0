package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The chart of one cluster: its prototype as a bold line over one thin line per sample of each of
 * the given objects. Charts of one clustering share the value range of its data set.
 */
public class ClusterChartContainer {

	protected final TiCoNEClusteringResult clustering;
	protected final ICluster cluster;
	protected final List<ITimeSeriesObject> objects;
	protected final Color color;
	protected JFreeChart chart;

	public ClusterChartContainer(TiCoNEClusteringResult clustering, ICluster cluster,
			List<ITimeSeriesObject> objects) {
		this.clustering = clustering;
		this.cluster = cluster;
		this.objects = objects;
		this.color = getClusterColor(cluster);
	}

	/**
	 * A colour of its own for each cluster number, spread over the hues by the golden ratio.
	 */
	public static Color getClusterColor(ICluster cluster) {
		float hue = (float) ((cluster.getClusterNumber() * 0.618033988749895) % 1.0);
		return Color.getHSBColor(hue, 0.85f, 0.75f);
	}

	public ICluster getCluster() {
		return this.cluster;
	}

	public Color getColor() {
		return this.color;
	}

	/**
	 * The chart is built on first use and kept.
	 */
	public JFreeChart getChart() {
		if (this.chart == null) {
			this.chart = this.createChart();
			this.chart.getXYPlot().getDomainAxis().setLabel(null);
			this.chart.getXYPlot().getRangeAxis().setLabel(null);
		}
		return this.chart;
	}

	protected JFreeChart createChart() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// series 0 is drawn last, so the prototype lies on top of the objects
		XYSeries prototype = new XYSeries("Prototype", false);
		double[] p = this.cluster.getPrototype();
		for (int t = 0; t < p.length; t++)
			prototype.add(t + 1, p[t]);
		dataset.addSeries(prototype);
		for (ITimeSeriesObject object : this.objects) {
			double[][] samples = object.getPreprocessedTimeSeriesList();
			for (int s = 0; s < samples.length; s++) {
				XYSeries series = new XYSeries(object.getName() + " (" + s + ")", false);
				for (int t = 0; t < samples[s].length; t++)
					series.add(t + 1, samples[s][t]);
				dataset.addSeries(series);
			}
		}
		JFreeChart chart = ChartFactory.createXYLineChart(null, "Time point", "Value", dataset,
				PlotOrientation.VERTICAL, false, true, false);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setDomainGridlinesVisible(false);
		plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
		plot.setInsets(RectangleInsets.ZERO_INSETS);
		((NumberAxis) plot.getDomainAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		if (this.clustering != null
				&& this.clustering.getMinValueInDataset() < this.clustering.getMaxValueInDataset())
			plot.getRangeAxis().setRange(this.clustering.getMinValueInDataset(),
					this.clustering.getMaxValueInDataset());
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
		renderer.setAutoPopulateSeriesStroke(false);
		renderer.setAutoPopulateSeriesPaint(false);
		renderer.setDefaultStroke(new BasicStroke(1f));
		renderer.setDefaultPaint(new Color(this.color.getRed(), this.color.getGreen(), this.color.getBlue(), 70));
		renderer.setSeriesStroke(0, new BasicStroke(3f));
		renderer.setSeriesPaint(0, this.color.darker());
		plot.setRenderer(renderer);
		return chart;
	}

	/**
	 * @return a new small panel of the chart, with plain axes
	 */
	public ChartPanel getChartPanel() {
		ChartPanel panel = new ChartPanel(this.getChart(), 240, 130, 100, 60, 1024, 768, true, false, false,
				false, false, true);
		panel.setPreferredSize(new Dimension(240, 130));
		panel.setPopupMenu(null);
		panel.setDomainZoomable(false);
		panel.setRangeZoomable(false);
		return panel;
	}

	/**
	 * @return a new large panel of the chart that can be zoomed, titled by the cluster
	 */
	public ChartPanel getLargeChartPanel() {
		JFreeChart large = this.createChart();
		large.setTitle(String.format("%s (%d objects)", this.cluster, this.objects.size()));
		return new ChartPanel(large, 700, 380, 300, 200, 1920, 1200, true, true, true, true, true, true);
	}
}
