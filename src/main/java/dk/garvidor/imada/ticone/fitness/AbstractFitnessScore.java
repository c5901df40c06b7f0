/*
 * Holds the feature list, the optional per-feature scalers and the weights that concrete fitness
 * scores share, and orders raw score values in a direction that can be switched. Callers must pass
 * objects and a feature store through setObjectsAndFeatureStore before the scalers are usable.
 * That call reads each object's value for each feature into per-feature arrays and initializes
 * each feature's scaler from its array. The copy constructor copies the features, the scalers, the
 * object list and the feature store, but reuses the weights map as is. Equality and hash depend
 * only on the runtime class and the feature list.
 */
package dk.garvidor.imada.ticone.fitness;

import dk.garvidor.imada.ticone.data.scale.IFeatureScaler;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.IObjectList;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractFitnessScore<S extends IObjectWithFeatures>
		implements IFitnessScore<S> {

	private static final long serialVersionUID = -5969615171225532683L;

	/**
	 * Returns null for null input; otherwise it returns a new ClonedObjectList that holds the same
	 * element references, so only the list itself is new.
	 */
	protected static <S extends IObjectWithFeatures> IObjectList<S> copyObjectSet(
			IObjectList<S> objects) {
		if (objects == null)
			return null;
		ClonedObjectList<S> result = new ClonedObjectList<>();
		result.addAll(objects.elements());
		return result;
	}

	/**
	 * Unlike the other two helpers, this one has no null check; the order of the features is
	 * preserved.
	 */
	protected static <S extends IObjectWithFeatures> List<INumberFeature<? extends Number, S>> copyFeatures(
			List<INumberFeature<? extends Number, S>> features) {
		List<INumberFeature<? extends Number, S>> result = new ArrayList<>();
		for (INumberFeature<? extends Number, S> f : features) {
			result.add(f.copy());
		}
		return result;
	}

	/**
	 * The keys are reused as they are; only the scaler values are copied.
	 */
	protected static <S extends IObjectWithFeatures> Map<INumberFeature<? extends Number, S>, IFeatureScaler> copyScalers(
			Map<INumberFeature<? extends Number, S>, IFeatureScaler> scalers) {
		if (scalers == null)
			return null;
		Map<INumberFeature<? extends Number, S>, IFeatureScaler> result = new HashMap<>();
		for (INumberFeature<? extends Number, S> f : scalers.keySet()) {
			result.put(f, scalers.get(f).copy());
		}
		return result;
	}

	/**
	 * Null until setObjectsAndFeatureStore or the copy constructor assigns it.
	 */
	protected IObjectList<S> objects;

	protected List<INumberFeature<? extends Number, S>> features;
	protected Map<INumberFeature<? extends Number, S>, IFeatureScaler> featureScaler;
	protected Map<INumberFeature<? extends Number, S>, Double> featureWeights;

	protected IFeatureStore<S> featureStore;

	/**
	 * Defaults to false, which makes compare use ascending order.
	 */
	protected boolean smallerIsBetter;

	/**
	 * Constructor.
	 * 
	 * @param dataFeatures
	 * @param scaler
	 * @param featureWeights
	 * @throws IllegalArgumentException if scalers are given and dataFeatures,
	 *                                  scaler and featureWeights have different
	 *                                  lengths
	 */
	public AbstractFitnessScore(List<INumberFeature<? extends Number, S>> dataFeatures,
			Map<INumberFeature<? extends Number, S>, IFeatureScaler> scaler,
			Map<INumberFeature<? extends Number, S>, Double> featureWeights) {
		super();
		// The lengths are checked only when scalers are given. For example, 3 features, 3 scalers
		// and 2 weights throws; with no scalers the sizes are not compared.
		if (scaler != null && (dataFeatures.size() != scaler.size()
				|| scaler.size() != featureWeights.size()))
			throw new IllegalArgumentException("The passed arguments have incompatible lengths");
		this.features = dataFeatures;
		this.featureScaler = scaler;
		this.featureWeights = featureWeights;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 */
	public AbstractFitnessScore(AbstractFitnessScore<S> other) {
		// The copies are built inline because the call to this(...) must be the first statement.
		this(AbstractFitnessScore.copyFeatures(other.features),
				AbstractFitnessScore.copyScalers(other.featureScaler), other.featureWeights);
		this.objects = AbstractFitnessScore.copyObjectSet(other.objects);
		this.featureStore = other.featureStore.copy();
		this.smallerIsBetter = other.smallerIsBetter;
	}

	@Override
	public void setSmallerIsBetter(boolean smallerIsBetter) {
		this.smallerIsBetter = smallerIsBetter;
	}

	/**
	 * Compares two fitness scores and returns a positive or negative number
	 * depending on which one is fitter.
	 * 
	 * @param o1 first fitness score to compare
	 * @param o2 second fitness score to compare
	 * @return o2 compared to o1 if smaller scores are better, o1 compared to o2
	 *         otherwise.
	 */
	@Override
	public int compare(Double o1, Double o2) {
		// compare(1.0, 2.0) is negative by default and positive when smallerIsBetter is set, so in
		// both modes the fitter value compares as the larger one.
		if (smallerIsBetter)
			return o2.compareTo(o1);
		else
			return o1.compareTo(o2);
	}

	/**
	 * @param obj
	 * @return if two objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		// Requires the exact same runtime class, so an instance of a subclass never equals an
		// instance of its parent class.
		if (obj == null || !this.getClass().equals(obj.getClass()))
			return false;
		@SuppressWarnings("unchecked")
		AbstractFitnessScore<S> other = (AbstractFitnessScore<S>) obj;
		// Weights, scalers, objects and direction play no part in equality.
		if (!this.features.equals(other.features))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return this.getClass().hashCode() + this.features.hashCode();
	}

	@Override
	public void setObjectsAndFeatureStore(IObjectList<S> objects, IFeatureStore<S> featureStore)
			throws FitnessScoreNotInitializedException {
		// The fields are assigned before initialization, so they keep the new values even if
		// initialization throws.
		this.objects = objects;
		this.featureStore = featureStore;
		this.initializeFeatureValuesAndScalers();
	}

	protected void initializeFeatureValuesAndScalers() throws FitnessScoreNotInitializedException {
		if (objects == null || featureStore == null)
			throw new FitnessScoreNotInitializedException();
		// One array per feature, sized to the object count; p follows the iteration order of
		// objects, so index p refers to the same object in every array.
		Map<INumberFeature<? extends Number, S>, double[]> featureVals = new HashMap<>();
		for (INumberFeature<? extends Number, S> f : this.getFeatures())
			featureVals.put(f, new double[objects.size()]);
		int p = 0;
		for (S c : objects) {
			for (INumberFeature<? extends Number, S> f : this.getFeatures())
				featureVals.get(f)[p] = featureStore.getFeatureValue(c, f).getValue().doubleValue();
			p++;
		}
		if (featureScaler != null) {
			for (INumberFeature<? extends Number, S> f : featureVals.keySet()) {
				// Every feature must have an entry in featureScaler here.
				featureScaler.get(f).initFromValues(featureVals.get(f));
			}
		}
	}

	@Override
	public Map<INumberFeature<? extends Number, S>, Double> getFeatureWeights() {
		return featureWeights;
	}

	@Override
	public List<INumberFeature<? extends Number, S>> getFeatures() {
		return features;
	}

	@Override
	public Map<INumberFeature<? extends Number, S>, IFeatureScaler> getFeatureScaler() {
		return featureScaler;
	}

	@Override
	public IFeatureStore<S> getFeatureValues() {
		return featureStore;
	}
}
