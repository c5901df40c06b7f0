// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap.mappings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;

/**
 * Maps a numeric column through points: between two points, numbers and colors are interpolated
 * linearly from the lower point's greater value to the upper point's lesser value.
 */
public class ContinuousMapping<K, V> implements VisualMappingFunction<K, V> {
	private final String column;
	private final VisualProperty<V> vp;
	private final List<Object[]> points = new ArrayList<>();

	/**
	 * The column type is dropped in this stub, whereas Cytoscape's mapping functions report it
	 * through getMappingColumnType.
	 */
	public ContinuousMapping(String column, Class<K> columnType, VisualProperty<V> vp) {
		this.column = column;
		this.vp = vp;
	}

	public void addPoint(K value, BoundaryRangeValues<V> brv) {
		points.add(new Object[] { ((Number) value).doubleValue(), brv });
		points.sort(Comparator.comparingDouble(p -> (Double) p[0]));
	}

	@Override
	public VisualProperty<V> getVisualProperty() {
		return vp;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getMappedValue(CyRow row) {
		Object raw = row.getRaw(column);
		if (!(raw instanceof Number) || points.isEmpty())
			return null;
		double x = ((Number) raw).doubleValue();
		if (Double.isNaN(x))
			return null;
		for (int i = 0; i < points.size(); i++) {
			double px = (Double) points.get(i)[0];
			BoundaryRangeValues<V> b = (BoundaryRangeValues<V>) points.get(i)[1];
			if (x == px)
				return b.equalValue;
			if (x < px) {
				if (i == 0)
					return b.lesserValue;
				double lx = (Double) points.get(i - 1)[0];
				V from = ((BoundaryRangeValues<V>) points.get(i - 1)[1]).greaterValue;
				return interpolate(from, b.lesserValue, (x - lx) / (px - lx));
			}
		}
		return ((BoundaryRangeValues<V>) points.get(points.size() - 1)[1]).greaterValue;
	}

	private V interpolate(V from, V to, double f) {
		Object v = to;
		if (from instanceof Number && to instanceof Number) {
			double d = ((Number) from).doubleValue() * (1 - f) + ((Number) to).doubleValue() * f;
			v = to instanceof Integer ? (Object) (int) Math.round(d) : (Object) d;
		} else if (from instanceof Color && to instanceof Color) {
			Color a = (Color) from, b = (Color) to;
			v = new Color(mix(a.getRed(), b.getRed(), f), mix(a.getGreen(), b.getGreen(), f),
					mix(a.getBlue(), b.getBlue(), f), mix(a.getAlpha(), b.getAlpha(), f));
		} else if (f < 0.5)
			v = from;
		return vp.getType().cast(v);
	}

	private static int mix(int a, int b, double f) {
		return (int) Math.round(a * (1 - f) + b * f);
	}
}
