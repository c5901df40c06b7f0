package dk.garvidor.imada.ticone.feature;

/**
 * Holds a feature value together with the object and the feature it belongs to.
 *
 * @param <V> type of the value
 */
public abstract class AbstractFeatureValue<V> implements IFeatureValue<V> {

	private static final long serialVersionUID = -1393290318016806734L;

	protected V value;

	protected IFeature<?> feature;

	protected Object object;

	public AbstractFeatureValue(V value) {
		super();
		this.value = value;
	}

	@Override
	public V getValue() {
		return this.value;
	}

	@Override
	public IFeature<?> getFeature() {
		return this.feature;
	}

	@Override
	public void setFeature(IFeature<?> feature) {
		this.feature = feature;
	}

	@Override
	public Object getObject() {
		return this.object;
	}

	@Override
	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
