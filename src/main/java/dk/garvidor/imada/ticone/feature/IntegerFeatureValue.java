/*
 * Wraps a possibly missing integer as a feature value. Conversion to a number returns the integer
 * itself and refuses a missing one.
 */
package dk.garvidor.imada.ticone.feature;

import dk.garvidor.imada.ticone.util.ToNumberConversionException;

/**
 * An integer feature value; it may be missing (null).
 */
public class IntegerFeatureValue extends AbstractFeatureValue<Integer>
		implements IIntegerFeatureValue<IIntegerFeature<?>> {

	private static final long serialVersionUID = -2867001645734934180L;

	public IntegerFeatureValue(Integer value) {
		super(value);
	}

	@Override
	public Number toNumber() throws ToNumberConversionException {
		// Without this check a null Number would reach the caller; the checked exception makes the
		// caller handle a missing value.
		if (this.value == null)
			throw new ToNumberConversionException("The feature value is missing");
		return this.value;
	}
}
