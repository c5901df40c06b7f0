// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap;

/** A switchable rule of a style, e.g. "nodeSizeLocked" (height follows width). */
public class VisualPropertyDependency<T> {
	private final String id;
	private boolean enabled;

	public VisualPropertyDependency(String id, boolean enabled) {
		this.id = id;
		this.enabled = enabled;
	}

	public String getIdString() {
		return id;
	}

	public void setDependency(boolean enable) {
		this.enabled = enable;
	}

	public boolean isDependencyEnabled() {
		return enabled;
	}
}
