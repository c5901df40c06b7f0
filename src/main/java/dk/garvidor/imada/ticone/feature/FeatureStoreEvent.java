package dk.garvidor.imada.ticone.feature;

/**
 * Fired by a feature store whose values changed.
 */
public class FeatureStoreEvent {

	protected IFeatureStore<?> featureStore;

	public FeatureStoreEvent(IFeatureStore<?> featureStore) {
		super();
		this.featureStore = featureStore;
	}

	public IFeatureStore<?> getFeatureStore() {
		return this.featureStore;
	}
}
