/*
 * Shows two equal-length lists of feature values as a Swing scatter plot, pairing them by index so
 * that element i of the first list gives x and element i of the second gives y, drawn as a grey
 * "Permuted" series. When both optional lists of original values are present and the checkbox is
 * selected, their pairs are added as an orange "Original" series. The constructor checks the
 * samples, builds a control strip and the first chart. Toggling the checkbox builds a new chart
 * and swaps it into the centre, because each chart reads the checkbox state only once, when it is
 * built.
 */
package dk.garvidor.imada.ticone.gui.panels.valuesample;

import dk.garvidor.imada.ticone.feature.IFeature;
import dk.garvidor.imada.ticone.feature.IFeatureValue;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;
import dk.garvidor.imada.ticone.prototype.IncompatiblePrototypeComponentException;
import dk.garvidor.imada.ticone.prototype.MissingPrototypeException;
import dk.garvidor.imada.ticone.util.NotAnArithmeticFeatureValueException;
import dk.garvidor.imada.ticone.util.ToNumberConversionException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class TwoFeatureValueSamplesScatterChartPanel<O extends IObjectWithFeatures> extends JPanel {

	private static final long serialVersionUID = 633043359637603108L;

	/**
	 * Point i is built from element i of each list, so the constructor requires equal, non-zero
	 * sizes; the axis labels come from the features of element 0.
	 */
	private final List<IFeatureValue<? extends Comparable<?>>> sample1, sample2;

	/**
	 * Drawn only when both are present; their lengths are not checked against the samples or each
	 * other.
	 */
	private final Optional<List<IFeatureValue<? extends Comparable<?>>>> originalValues1;
	private final Optional<List<IFeatureValue<? extends Comparable<?>>>> originalValues2;
	private final JPanel controlPanel;
	private ChartPanel chartPanel;
	private JCheckBox paintOriginalValuesCheckBox;

	public TwoFeatureValueSamplesScatterChartPanel(List<IFeatureValue<? extends Comparable<?>>> sample1,
			List<IFeatureValue<? extends Comparable<?>>> sample2,
			Optional<List<IFeatureValue<? extends Comparable<?>>>> originalValues1,
			Optional<List<IFeatureValue<? extends Comparable<?>>>> originalValues2)
			throws IncompatiblePrototypeComponentException, MissingPrototypeException, InterruptedException,
			NotAnArithmeticFeatureValueException, ToNumberConversionException {
		super(new BorderLayout());

		// Both checks guard the chart code: it reads element 0 and indexes sample2 with sample1's
		// indices. Since sizes must match, a non-empty sample1 also means a non-empty sample2.
		if (sample1.isEmpty() || sample1.size() != sample2.size())
			throw new IllegalArgumentException("All value lists need to have the same length and need to be non-empty");

		this.sample1 = sample1;
		this.sample2 = sample2;
		this.originalValues1 = originalValues1;
		this.originalValues2 = originalValues2;

		this.controlPanel = new JPanel(new FlowLayout());
		this.controlPanel.add(new JLabel("Number bins:"));
		// Starts selected, so originals show by default; when they are absent the box is never
		// added to the panel, and the chart code checks their presence itself.
		this.paintOriginalValuesCheckBox = new JCheckBox();
		this.paintOriginalValuesCheckBox.setSelected(true);
		this.paintOriginalValuesCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Skips the rebuild while no chart has been assigned yet.
				if (chartPanel != null) {
					remove(chartPanel);
					// If building fails, the stack trace is printed, the old chart stays removed
					// and the centre is left empty.
					try {
						chartPanel = getChartPanel();
						add(chartPanel, BorderLayout.CENTER);
					} catch (IncompatiblePrototypeComponentException | MissingPrototypeException | InterruptedException
							| NotAnArithmeticFeatureValueException | ToNumberConversionException e1) {
						e1.printStackTrace();
					}
					// Without these, the swapped component would not be laid out or drawn until
					// the next layout pass.
					revalidate();
					repaint();
				}
			}
		});
		// The toggle is offered only when both original lists exist.
		if (this.originalValues1.isPresent() && this.originalValues2.isPresent()) {
			this.controlPanel.add(new JLabel("Show original values:"));
			this.controlPanel.add(this.paintOriginalValuesCheckBox);
		}
		this.add(this.controlPanel, BorderLayout.NORTH);

		this.chartPanel = this.getChartPanel();
		this.add(this.chartPanel, BorderLayout.CENTER);
	}

	private ChartPanel getChartPanel() throws IncompatiblePrototypeComponentException, MissingPrototypeException,
			InterruptedException, NotAnArithmeticFeatureValueException, ToNumberConversionException {
		// Default preferred size of 250 by 100 pixels.
		return this.getChartPanel(250, 100);
	}

	private ChartPanel getChartPanel(int panelWidth, int panelHeight) throws IncompatiblePrototypeComponentException,
			MissingPrototypeException, InterruptedException, NotAnArithmeticFeatureValueException,
			ToNumberConversionException {
		return getChartPanel(panelWidth, panelHeight, false);
	}

	private ChartPanel getChartPanel(int preferredPanelWidth, int prefferedPanelHeight, boolean hideAxes)
			throws IncompatiblePrototypeComponentException, MissingPrototypeException, InterruptedException,
			NotAnArithmeticFeatureValueException, ToNumberConversionException {
		final IFeature<?> f1 = this.sample1.get(0).getFeature(), f2 = this.sample2.get(0).getFeature();

		// collect values
		final XYSeries seriesPermuted = new XYSeries("Permuted", false);
		// The series is created with autoSort off, so item i equals list index i, which the
		// tooltip code relies on.
		for (int i = 0; i < this.sample1.size(); i++) {
			// A value that cannot become a number makes toNumber throw, and the whole chart build
			// fails.
			double v1 = sample1.get(i).toNumber().doubleValue();
			double v2 = sample2.get(i).toNumber().doubleValue();
			seriesPermuted.add(v1, v2);
		}

		XYSeriesCollection dataSet = new XYSeriesCollection();
		dataSet.addSeries(seriesPermuted);

		// create the JFreeChart
		final JFreeChart jfreeChart = ChartFactory.createScatterPlot("", f1.getName(), f2.getName(), dataSet,
				PlotOrientation.VERTICAL, true, true, false);

		XYPlot plot = (XYPlot) jfreeChart.getPlot();
		// Zero insets and axis offsets let the plot fill the panel.
		plot.setInsets(RectangleInsets.ZERO_INSETS);
		plot.setAxisOffset(new RectangleInsets(0, 0, 0, 0));
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.black);
		// Forward order draws series 0 first, so the original points are painted over the permuted
		// ones.
		plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
		XYItemRenderer renderer = plot.getRenderer();
		renderer.setSeriesPaint(0, Color.decode("#999999"));

		// Series 1 exists only under this condition; otherwise the chart has just the permuted
		// series.
		if (this.originalValues1.isPresent() && this.originalValues2.isPresent() && this.paintOriginalValuesCheckBox.isSelected()) {
			XYSeries seriesOriginal = new XYSeries("Original", false);
			dataSet.addSeries(seriesOriginal);
			renderer.setSeriesPaint(1, Color.decode("#E69F00"));
			IFeatureValue<? extends Comparable<?>> v1;
			Iterator<IFeatureValue<? extends Comparable<?>>> it1 = this.originalValues1.get().iterator(),
					it2 = this.originalValues2.get().iterator();
			// Pairs stop at the shorter list; the assert, active only with assertions enabled,
			// checks that both values describe the same object.
			while (it1.hasNext() && it2.hasNext()) {
				v1 = it1.next();
				IFeatureValue<? extends Comparable<?>> v2 = it2.next();
				assert (Objects.equals(v1.getObject(), v2.getObject()));
				seriesOriginal.add(v1.toNumber().doubleValue(), v2.toNumber().doubleValue());
			}
		}
		StandardXYToolTipGenerator tooltipGenerator = new StandardXYToolTipGenerator() {

			@Override
			public String generateLabelString(XYDataset dataset, int series, int item) {
				return super.generateLabelString(dataset, series, item);
			}

			// For item 3 of series 1, the object of originalValues1 element 3 is placed before the
			// standard tooltip; this works because the unsorted series keeps list order.
			@Override
			public String generateToolTip(XYDataset dataset, int series, int item) {
				// only set tool tips for the set of values that represent the original values
				if (series == 1 && originalValues1.isPresent()
						&& originalValues1.get().get(item).getObject() != null) {
					return String.format("%s: %s", originalValues1.get().get(item).getObject(),
							super.generateToolTip(dataset, series, item));
				} else {
					return super.generateToolTip(dataset, series, item);
				}
			}
		};
		// Used for every series that has no tooltip generator of its own.
		renderer.setDefaultToolTipGenerator(tooltipGenerator);

		// create and add the chart panel
		ChartPanel chartPanel = new ChartPanel(jfreeChart, preferredPanelWidth, prefferedPanelHeight, 300, 200, 1024,
				768, true, true, true, true, true, true);
		// Zoom works on both axes; the constructor above has already set the drawing size limits
		// of 300 by 200 and 1024 by 768.
		chartPanel.setDomainZoomable(true);
		chartPanel.setRangeZoomable(true);
		// The minimum size is set equal to the preferred size, so the layout does not shrink the
		// chart below it.
		chartPanel.setMinimumSize(new Dimension(preferredPanelWidth, prefferedPanelHeight));

		return chartPanel;
	}
}
