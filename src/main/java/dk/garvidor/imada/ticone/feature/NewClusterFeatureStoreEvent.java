package dk.garvidor.imada.ticone.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;

/**
 * Fired when a clustering replaces its cluster feature store; the old store is null when there was
 * none before.
 */
public class NewClusterFeatureStoreEvent {

	protected IFeatureStore<ICluster> oldStore, newStore;

	public NewClusterFeatureStoreEvent(IFeatureStore<ICluster> oldStore, IFeatureStore<ICluster> newStore) {
		super();
		this.oldStore = oldStore;
		this.newStore = newStore;
	}

	public IFeatureStore<ICluster> getOldStore() {
		return this.oldStore;
	}

	public IFeatureStore<ICluster> getNewStore() {
		return this.newStore;
	}
}
