package dk.garvidor.imada.ticone.clustering.filter;

/**
 * Fired by a cluster filter whose settings changed.
 */
public class ClusterFilterEvent {

	protected IClusterFilter filter;

	public ClusterFilterEvent(IClusterFilter filter) {
		super();
		this.filter = filter;
	}

	public IClusterFilter getFilter() {
		return this.filter;
	}
}
