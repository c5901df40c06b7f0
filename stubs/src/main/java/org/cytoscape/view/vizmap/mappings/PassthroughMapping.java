// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;

/** Uses the column value itself (as text for text properties). */
public class PassthroughMapping<K, V> implements VisualMappingFunction<K, V> {
	private final String column;
	private final VisualProperty<V> vp;

	public PassthroughMapping(String column, Class<K> columnType, VisualProperty<V> vp) {
		this.column = column;
		this.vp = vp;
	}

	@Override
	public VisualProperty<V> getVisualProperty() {
		return vp;
	}

	@Override
	public V getMappedValue(CyRow row) {
		Object value = row.getRaw(column);
		if (value != null && vp.getType() == String.class)
			value = value.toString();
		return vp.getType().isInstance(value) ? vp.getType().cast(value) : null;
	}
}
