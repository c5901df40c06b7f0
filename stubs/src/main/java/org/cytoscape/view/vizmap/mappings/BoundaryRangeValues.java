// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.vizmap.mappings;

/** The values a continuous mapping gives below, at and above one of its points. */
public class BoundaryRangeValues<V> {
	public final V lesserValue;
	public final V equalValue;
	public final V greaterValue;

	public BoundaryRangeValues(V lesserValue, V equalValue, V greaterValue) {
		this.lesserValue = lesserValue;
		this.equalValue = equalValue;
		this.greaterValue = greaterValue;
	}
}
