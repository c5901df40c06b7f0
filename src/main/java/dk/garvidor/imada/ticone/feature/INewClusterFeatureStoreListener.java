package dk.garvidor.imada.ticone.feature;

/**
 * Notified when a clustering gets a new cluster feature store.
 */
public interface INewClusterFeatureStoreListener {

	void newFeatureStore(NewClusterFeatureStoreEvent e);
}
