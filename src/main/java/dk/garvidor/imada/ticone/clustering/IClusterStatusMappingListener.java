package dk.garvidor.imada.ticone.clustering;

/**
 * Notified when the status of clusters in a cluster status mapping changed.
 */
public interface IClusterStatusMappingListener {

	void clusterStatusMappingChanged(ClusterStatusEvent e);
}
