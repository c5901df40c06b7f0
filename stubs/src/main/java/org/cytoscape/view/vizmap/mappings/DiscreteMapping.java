// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap.mappings;

import java.util.HashMap;
import java.util.Map;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Maps each listed column value to one visual value. */
public class DiscreteMapping<K, V> implements VisualMappingFunction<K, V> {
	private final String column;
	private final Class<K> columnType;
	private final VisualProperty<V> vp;
	private final Map<K, V> map = new HashMap<>();

	public DiscreteMapping(String column, Class<K> columnType, VisualProperty<V> vp) {
		this.column = column;
		this.columnType = columnType;
		this.vp = vp;
	}

	public <T extends V> void putMapValue(K key, T value) {
		map.put(key, value);
	}

	@Override
	public VisualProperty<V> getVisualProperty() {
		return vp;
	}

	@Override
	public V getMappedValue(CyRow row) {
		Object key = row.getRaw(column);
		return columnType.isInstance(key) ? map.get(columnType.cast(key)) : null;
	}
}
