package dk.garvidor.imada.ticone.feature;

import dk.garvidor.imada.ticone.util.NotAnArithmeticFeatureValueException;

import java.util.List;

/**
 * A feature value that is a list, e.g. the objects of a cluster; it is no number.
 */
@SuppressWarnings("rawtypes")
public class ListFeatureValue extends AbstractFeatureValue<List> implements IListFeatureValue<IListFeature<?>> {

	private static final long serialVersionUID = -4516300945385497386L;

	public ListFeatureValue(List value) {
		super(value);
	}

	@Override
	public Number toNumber() throws NotAnArithmeticFeatureValueException {
		throw new NotAnArithmeticFeatureValueException("A list feature value is no number");
	}
}
