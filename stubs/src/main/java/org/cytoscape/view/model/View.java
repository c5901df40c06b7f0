// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

/** The view of a network, node or edge: it holds the visual property values set on it. */
public interface View<S> {
	S getModel();

	<T, V extends T> void setVisualProperty(VisualProperty<? extends T> vp, V value);

	/** The value set, or the property's default. */
	<T> T getVisualProperty(VisualProperty<T> vp);
}
