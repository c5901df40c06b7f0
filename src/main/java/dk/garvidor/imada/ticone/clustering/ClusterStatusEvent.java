package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.util.IClusterStatusMapping;

import java.util.EventObject;

/**
 * Fired by a cluster status mapping when the status of its clusters changed.
 */
public class ClusterStatusEvent extends EventObject {

	private static final long serialVersionUID = -6181196541236580466L;

	public ClusterStatusEvent(IClusterStatusMapping clusterStatusMapping) {
		super(clusterStatusMapping);
	}

	public IClusterStatusMapping getClusterStatusMapping() {
		return (IClusterStatusMapping) this.getSource();
	}
}
