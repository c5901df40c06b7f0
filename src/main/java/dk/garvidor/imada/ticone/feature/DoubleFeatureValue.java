/*
 * Holds a Double that may be null: getValue returns null as it is, while toNumber turns a missing
 * value into a ToNumberConversionException.
 */
package dk.garvidor.imada.ticone.feature;

import dk.garvidor.imada.ticone.util.ToNumberConversionException;

/**
 * A double feature value; it may be missing (null).
 */
public class DoubleFeatureValue extends AbstractFeatureValue<Double> implements IDoubleFeatureValue<IDoubleFeature<?>> {

	private static final long serialVersionUID = 5211787251335386427L;

	public DoubleFeatureValue(Double value) {
		super(value);
	}

	@Override
	public Number toNumber() throws ToNumberConversionException {
		if (this.value == null)
			throw new ToNumberConversionException("The feature value is missing");
		return this.value;
	}
}
