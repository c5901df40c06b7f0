package dk.garvidor.imada.ticone.clustering.filter;

/**
 * Notified when the settings of a cluster filter changed.
 */
public interface IClusterFilterListener {

	void clusterFilterChanged(ClusterFilterEvent e);
}
