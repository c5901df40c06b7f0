// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

import java.util.function.Function;

/** A named visual property of nodes, edges or networks with its value type and default. */
public class VisualProperty<T> {
	private final String id;
	private final Class<?> targetDataType;
	private final Class<T> type;
	private final T defaultValue;
	private final Function<String, T> parser;

	public VisualProperty(String id, Class<?> targetDataType, Class<T> type, T defaultValue,
			Function<String, T> parser) {
		this.id = id;
		this.targetDataType = targetDataType;
		this.type = type;
		this.defaultValue = defaultValue;
		this.parser = parser;
	}

	public String getIdString() {
		return id;
	}

	/** CyNode, CyEdge or CyNetwork. */
	public Class<?> getTargetDataType() {
		return targetDataType;
	}

	public Class<T> getType() {
		return type;
	}

	public T getDefault() {
		return defaultValue;
	}

	public T parseSerializableString(String value) {
		if (parser == null)
			throw new IllegalArgumentException(id + " has no text form");
		return parser.apply(value);
	}

	@Override
	public String toString() {
		return id;
	}
}
