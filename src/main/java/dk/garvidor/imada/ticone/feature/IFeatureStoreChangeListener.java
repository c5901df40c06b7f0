package dk.garvidor.imada.ticone.feature;

/**
 * Notified when values of a feature store change.
 */
public interface IFeatureStoreChangeListener {

	void featureStoreChanged(FeatureStoreEvent e);
}
