package dk.garvidor.imada.ticone.clustering;

import java.util.EventObject;

/**
 * Fired by a clustering whenever its clusters or their objects changed, e.g. after an iteration.
 */
public class ClusteringChangeEvent extends EventObject {

	private static final long serialVersionUID = 2383417785064209163L;

	public ClusteringChangeEvent(ITimeSeriesClusteringWithOverrepresentedPatterns clustering) {
		super(clustering);
	}
}
