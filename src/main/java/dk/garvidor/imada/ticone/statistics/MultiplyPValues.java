package dk.garvidor.imada.ticone.statistics;

import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;
import dk.garvidor.imada.ticone.fitness.IFitnessScore;

import java.io.Serializable;
import java.util.Map;

/**
 * Combines the p-values that an object got for several fitness scores into one: their product.
 *
 * @param <O> type of object
 */
public class MultiplyPValues<O extends IObjectWithFeatures> implements Serializable {

	private static final long serialVersionUID = -6350380398223407567L;

	public double combine(Map<IFitnessScore<O>, Double> pValues) {
		double result = 1.0;
		for (double p : pValues.values())
			result *= p;
		return result;
	}
}
