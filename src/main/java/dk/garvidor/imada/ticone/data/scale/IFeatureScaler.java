package dk.garvidor.imada.ticone.data.scale;

import java.io.Serializable;

/**
 * Scales the values of a feature, after it is fitted to the values the feature takes on a set of
 * objects.
 */
public interface IFeatureScaler extends Serializable {

	/**
	 * Fits this scaler to the given values.
	 */
	void initFromValues(double[] values);

	/**
	 * @return the scaled value
	 */
	double scale(double value);

	/**
	 * @return a scaler fitted like this one
	 */
	IFeatureScaler copy();
}
