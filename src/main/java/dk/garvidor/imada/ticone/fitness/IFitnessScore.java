package dk.garvidor.imada.ticone.fitness;

import dk.garvidor.imada.ticone.data.scale.IFeatureScaler;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.IObjectList;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A fitness score for objects with features. Given an object its method
 * {@link IFitnessScore#calculateFitness(IObjectWithFeatures)} calculates the
 * fitness score of this object. The fitness score calculation is based on the
 * scaled features provided by its {@link IFeatureStore}.
 *
 * @param <T> type of object
 */
public interface IFitnessScore<T extends IObjectWithFeatures> extends Comparator<Double>, Serializable {

	/**
	 * @return the name of this fitness score
	 */
	public String getName();

	/**
	 * Features the score is based on; the scaler and weight maps use these as keys.
	 */
	public List<INumberFeature<? extends Number, T>> getFeatures();

	/**
	 * One weight per feature. AbstractFitnessScore only checks that sizes match when scalers are
	 * given.
	 */
	public Map<INumberFeature<? extends Number, T>, Double> getFeatureWeights();

	/**
	 * May be null. Then AbstractFitnessScore gathers feature values when objects are set but fits
	 * no scaler.
	 */
	public Map<INumberFeature<? extends Number, T>, IFeatureScaler> getFeatureScaler();

	/**
	 * Calculates the fitness score for an object {@code object}. It is based on the
	 * scaled features that this fitness score contains.
	 * 
	 * @param object
	 * @return the fitness score for the object {@code object}.
	 * @throws FitnessScoreNotInitializedException
	 */
	public double calculateFitness(T object) throws FitnessScoreNotInitializedException;

	/**
	 * @return the underlying feature store of this fitness score.
	 */
	public IFeatureStore<T> getFeatureValues();

	/**
	 * Sets the objects and {@link IFeatureStore} which determine the scaling of
	 * the features that this fitness score contains.
	 * 
	 * @param objects
	 * @param featureStore
	 * @throws FitnessScoreNotInitializedException
	 */
	public void setObjectsAndFeatureStore(IObjectList<T> objects, IFeatureStore<T> featureStore)
			throws FitnessScoreNotInitializedException;

	/**
	 * @return a new instance of this fitness score.
	 */
	public IFitnessScore<T> newInstance();

	/**
	 * @param smallerIsBetter if true then smaller fitness scores are better than
	 *                        bigger ones.
	 */
	public void setSmallerIsBetter(boolean smallerIsBetter);
}
