package dk.garvidor.imada.ticone.clustering;

/**
 * Notified when a clustering changed.
 */
public interface IClusteringChangeListener {

	void clusteringChanged(ClusteringChangeEvent e);
}
