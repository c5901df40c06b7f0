package dk.garvidor.imada.ticone.feature;

import dk.garvidor.imada.ticone.util.NotAnArithmeticFeatureValueException;
import dk.garvidor.imada.ticone.util.ToNumberConversionException;

import java.io.Serializable;

/**
 * The value of a feature for one object. A feature store records the object and the feature when
 * the value is stored.
 *
 * @param <V> type of the value
 */
public interface IFeatureValue<V> extends Serializable {

	V getValue();

	IFeature<?> getFeature();

	void setFeature(IFeature<?> feature);

	Object getObject();

	void setObject(Object object);

	/**
	 * @throws NotAnArithmeticFeatureValueException if values of this kind are no numbers
	 * @throws ToNumberConversionException          if this value cannot be made a number, e.g. it
	 *                                              is missing
	 */
	Number toNumber() throws NotAnArithmeticFeatureValueException, ToNumberConversionException;
}
