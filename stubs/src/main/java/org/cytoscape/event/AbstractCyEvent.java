// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.event;

/** Base of the host's events: the object that fired it. */
public abstract class AbstractCyEvent<S> {
	private final S source;

	protected AbstractCyEvent(S source) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}
}
