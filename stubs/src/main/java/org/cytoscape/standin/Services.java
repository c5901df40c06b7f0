// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.model.events.NetworkDestroyedListener;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualLexicon;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.presentation.RenderingEngineManager;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2;
import org.cytoscape.view.presentation.customgraphics.CyCustomGraphics2Factory;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;
import org.osgi.framework.BundleContext;

/**
 * The stand-in host's services, held by its one CyAppAdapter and registered in its BundleContext.
 * Events go to every registered service that implements the event's listener interface.
 */
public class Services implements CyAppAdapter {
	/** Node properties of the host's renderer (not in the basic lexicon). */
	public static final VisualProperty<CyCustomGraphics> NODE_CUSTOMGRAPHICS_1 = new VisualProperty<>(
			"NODE_CUSTOMGRAPHICS_1", CyNode.class, CyCustomGraphics.class, null, null);
	/** "node anchor,label anchor,justification,x offset,y offset", e.g. "N,N,c,0.0,0.0". */
	public static final VisualProperty<String> NODE_LABEL_POSITION = new VisualProperty<>("NODE_LABEL_POSITION",
			CyNode.class, String.class, "C,C,c,0.0,0.0", Services::parsePosition);

	public final BundleContext context = new BundleContext();
	/** Set by the window: redraws it. */
	public Runnable refresh = () -> {
	};
	/** Set by the window: shows a task's error. */
	public Consumer<String> errors = msg -> {
	};
	/** Every line the task monitors printed. */
	public final List<String> taskLog = Collections.synchronizedList(new ArrayList<>());

	private final CyNetworkViewManager viewManager = new CyNetworkViewManager(this::fire);
	private final CyApplicationManager applicationManager = new CyApplicationManager(viewManager,
			() -> refresh.run());
	private final CyNetworkFactory networkFactory = new CyNetworkFactory();
	private final CyNetworkManager networkManager = new CyNetworkManager(this::fire);
	private final CyNetworkViewFactory viewFactory = new CyNetworkViewFactory(() -> refresh.run());
	private final CyTableFactory tableFactory = new CyTableFactory();
	private final CyTableManager tableManager = new CyTableManager(this::fire);
	private final CyLayoutAlgorithmManager layoutManager = new CyLayoutAlgorithmManager(context,
			new SimpleLayout("grid", false), new SimpleLayout("circular", true));
	/**
	 * Runs every task of the iterator in the calling thread and returns only after the last one
	 * ends or one throws. Cytoscape's dialog task manager works differently: its execute returns
	 * at once and runs the tasks on a background thread while showing a progress dialog.
	 */
	private final TaskManager taskManager = this::execute;
	private final RenderingEngineManager renderingEngineManager;
	private final VisualStyleFactory styleFactory = new VisualStyleFactory();
	private final VisualMappingManager mappingManager;
	private final VisualMappingFunctionFactory discrete = new VisualMappingFunctionFactory() {
		@Override
		public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String column, Class<K> type,
				VisualProperty<V> vp) {
			return new DiscreteMapping<>(column, type, vp);
		}
	};
	private final VisualMappingFunctionFactory continuous = new VisualMappingFunctionFactory() {
		@Override
		public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String column, Class<K> type,
				VisualProperty<V> vp) {
			return new ContinuousMapping<>(column, type, vp);
		}
	};
	private final VisualMappingFunctionFactory passthrough = new VisualMappingFunctionFactory() {
		@Override
		public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String column, Class<K> type,
				VisualProperty<V> vp) {
			return new PassthroughMapping<>(column, type, vp);
		}
	};

	public Services() {
		List<VisualProperty<?>> properties = new ArrayList<>();
		for (Field f : BasicVisualLexicon.class.getFields())
			try {
				properties.add((VisualProperty<?>) f.get(null));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		properties.add(NODE_CUSTOMGRAPHICS_1);
		properties.add(NODE_LABEL_POSITION);
		renderingEngineManager = new RenderingEngineManager(new VisualLexicon(properties));
		VisualStyle defaultStyle = styleFactory.createVisualStyle("default");
		defaultStyle.addVisualMappingFunction(
				passthrough.createVisualMappingFunction(CyNetwork.NAME, String.class, BasicVisualLexicon.NODE_LABEL));
		mappingManager = new VisualMappingManager(defaultStyle);

		// the host's own listeners: styles are applied to new views, views die with their network
		register(NetworkViewAddedListener.class,
				(NetworkViewAddedListener) e -> mappingManager.getVisualStyle(e.getNetworkView())
						.apply(e.getNetworkView()));
		register(NetworkAboutToBeDestroyedListener.class, (NetworkAboutToBeDestroyedListener) e -> {
			for (CyNetworkView v : viewManager.getNetworkViews(e.getNetwork()))
				viewManager.destroyNetworkView(v);
		});
		register(NetworkDestroyedListener.class, (NetworkDestroyedListener) e -> {
			Set<CyNetwork> left = networkManager.getNetworkSet();
			if (!left.contains(applicationManager.getCurrentNetwork()))
				applicationManager.setCurrentNetwork(left.isEmpty() ? null : left.iterator().next());
		});

		register(CyAppAdapter.class, this);
		register(CyApplicationManager.class, applicationManager);
		register(CyNetworkFactory.class, networkFactory);
		register(CyNetworkManager.class, networkManager);
		register(CyNetworkViewFactory.class, viewFactory);
		register(CyNetworkViewManager.class, viewManager);
		register(CyTableFactory.class, tableFactory);
		register(CyTableManager.class, tableManager);
		register(CyLayoutAlgorithmManager.class, layoutManager);
		register(TaskManager.class, taskManager);
		register(RenderingEngineManager.class, renderingEngineManager);
		register(VisualMappingManager.class, mappingManager);
		register(VisualStyleFactory.class, styleFactory);
		register(VisualMappingFunctionFactory.class, discrete, "mapping.type", "discrete");
		register(VisualMappingFunctionFactory.class, continuous, "mapping.type", "continuous");
		register(VisualMappingFunctionFactory.class, passthrough, "mapping.type", "passthrough");
		register(CyCustomGraphics2Factory.class, new GradientFactory());
	}

	private void register(Class<?> type, Object service, String... keyValues) {
		Properties props = new Properties();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			props.setProperty(keyValues[i], keyValues[i + 1]);
		context.registerService(type, service, props);
	}

	/** Delivers the event to each registered service implementing its listener interface. */
	public void fire(Object event) {
		String name = event.getClass().getName();
		Class<?> listener;
		try {
			listener = Class.forName(name.substring(0, name.length() - "Event".length()) + "Listener", true,
					event.getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no listener type for " + name, e);
		}
		for (Object service : context.getServices(listener))
			try {
				listener.getMethod("handleEvent", event.getClass()).invoke(service, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
	}

	/** Runs the tasks in order in the calling thread; a failing task ends the run. */
	private void execute(TaskIterator iterator) {
		Monitor monitor = new Monitor();
		while (iterator.hasNext()) {
			Task task = iterator.next();
			try {
				task.run(monitor);
			} catch (Exception e) {
				e.printStackTrace();
				monitor.showMessage(TaskMonitor.Level.ERROR, e.getMessage() != null ? e.getMessage() : e.toString());
				return;
			}
		}
	}

	private class Monitor implements TaskMonitor {
		private String title = "";
		private int tenths = -1;

		private void print(String line) {
			System.out.println(line);
			taskLog.add(line);
		}

		@Override
		public void setTitle(String title) {
			this.title = title;
			print("[task] " + title);
		}

		@Override
		public void setProgress(double progress) {
			int t = (int) Math.floor(progress * 10);
			if (t != tenths)
				print("[task] " + title + ": " + Math.round(progress * 100) + "%");
			tenths = t;
		}

		@Override
		public void setStatusMessage(String statusMessage) {
			print("[task] " + title + ": " + statusMessage);
		}

		@Override
		public void showMessage(Level level, String message) {
			print("[task] " + title + ": " + level + ": " + message);
			if (level == Level.ERROR)
				errors.accept(message);
		}
	}

	private static String parsePosition(String s) {
		if (s.split(",").length != 5)
			throw new IllegalArgumentException("label position needs 5 parts: " + s);
		return s;
	}

	/**
	 * Places the nodes on a grid or a circle; the context is the least spacing, widened for large
	 * nodes. With a layout attribute, nodes of the same value come together.
	 */
	private static final class SimpleLayout implements CyLayoutAlgorithm {
		private final String name;
		private final boolean circle;

		SimpleLayout(String name, boolean circle) {
			this.name = name;
			this.circle = circle;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Object createLayoutContext() {
			// The context here is a bare Double giving the least spacing. Cytoscape's layouts
			// return a context object holding their settings as tunables. createTaskIterator falls
			// back to 100 for any context that is not a Double.
			return 100.0;
		}

		@Override
		public TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodes,
				String attribute) {
			double space = context instanceof Double ? (Double) context : 100.0;
			return new TaskIterator(new AbstractTask() {
				@Override
				public void run(TaskMonitor tm) {
					tm.setTitle("Layout: " + name);
					List<View<CyNode>> views = new ArrayList<>(nodes.isEmpty() ? view.getNodeViews() : nodes);
					if (attribute != null)
						views.sort(Comparator.comparing(v -> String.valueOf(view.getModel().getRow(v.getModel())
								.getRaw(attribute))));
					int n = views.size(), cols = (int) Math.ceil(Math.sqrt(n));
					double spacing = space;
					for (View<CyNode> v : views)
						spacing = Math.max(spacing, 40 + Math.max(v.getVisualProperty(BasicVisualLexicon.NODE_WIDTH),
								v.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT)));
					double radius = Math.max(spacing, spacing * n / (2 * Math.PI));
					for (int i = 0; i < n; i++) {
						double a = 2 * Math.PI * i / Math.max(1, n);
						views.get(i).setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION,
								circle ? radius * Math.cos(a) : spacing * (i % cols));
						views.get(i).setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION,
								circle ? radius * Math.sin(a) : spacing * (i / cols));
					}
					tm.setProgress(1.0);
				}
			});
		}
	}

	/** Makes linear gradients from "cy_gradientFractions", "cy_gradientColors" and "cy_angle". */
	private static final class GradientFactory implements CyCustomGraphics2Factory<Object> {
		@Override
		public CyCustomGraphics2<Object> getInstance(Map<String, Object> props) {
			List<?> fractions = (List<?>) props.get("cy_gradientFractions");
			List<?> colors = (List<?>) props.get("cy_gradientColors");
			if (fractions == null || colors == null || fractions.size() != colors.size() || colors.size() < 2)
				throw new IllegalArgumentException("a gradient needs as many fractions as colors (at least 2)");
			float[] f = new float[fractions.size()];
			Color[] c = new Color[colors.size()];
			for (int i = 0; i < f.length; i++) {
				f[i] = ((Number) fractions.get(i)).floatValue();
				c[i] = (Color) colors.get(i);
			}
			Object angle = props.get("cy_angle");
			double a = Math.toRadians(angle instanceof Number ? ((Number) angle).doubleValue() : 0.0);
			return new CyCustomGraphics2<Object>() {
				@Override
				public Image getRenderedImage() {
					int size = 100;
					double dx = Math.cos(a) * size / 2, dy = -Math.sin(a) * size / 2;
					BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = image.createGraphics();
					g.setPaint(new LinearGradientPaint(new Point2D.Double(size / 2.0 - dx, size / 2.0 - dy),
							new Point2D.Double(size / 2.0 + dx, size / 2.0 + dy), f, c));
					g.fillRect(0, 0, size, size);
					g.dispose();
					return image;
				}
			};
		}
	}

	@Override
	public CyApplicationManager getCyApplicationManager() {
		return applicationManager;
	}

	@Override
	public CyNetworkFactory getCyNetworkFactory() {
		return networkFactory;
	}

	@Override
	public CyNetworkManager getCyNetworkManager() {
		return networkManager;
	}

	@Override
	public CyNetworkViewFactory getCyNetworkViewFactory() {
		return viewFactory;
	}

	@Override
	public CyNetworkViewManager getCyNetworkViewManager() {
		return viewManager;
	}

	@Override
	public CyTableFactory getCyTableFactory() {
		return tableFactory;
	}

	@Override
	public CyTableManager getCyTableManager() {
		return tableManager;
	}

	@Override
	public CyLayoutAlgorithmManager getCyLayoutAlgorithmManager() {
		return layoutManager;
	}

	@Override
	public TaskManager getTaskManager() {
		return taskManager;
	}

	@Override
	public RenderingEngineManager getRenderingEngineManager() {
		return renderingEngineManager;
	}

	@Override
	public VisualMappingManager getVisualMappingManager() {
		return mappingManager;
	}

	@Override
	public VisualStyleFactory getVisualStyleFactory() {
		return styleFactory;
	}

	@Override
	public VisualMappingFunctionFactory getVisualMappingFunctionDiscreteFactory() {
		return discrete;
	}

	@Override
	public VisualMappingFunctionFactory getVisualMappingFunctionContinuousFactory() {
		return continuous;
	}

	@Override
	public VisualMappingFunctionFactory getVisualMappingFunctionPassthroughFactory() {
		return passthrough;
	}
}
