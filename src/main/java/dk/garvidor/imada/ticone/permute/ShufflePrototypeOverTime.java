package dk.garvidor.imada.ticone.permute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Shuffles the time points of a prototype: the result holds the same values in a random order.
 */
public class ShufflePrototypeOverTime implements IShuffle<double[]> {

	private static final long serialVersionUID = -6611389478880733062L;

	protected Random random = new Random();

	@Override
	public double[] shuffle(double[] prototype) {
		List<Double> values = new ArrayList<>();
		for (double v : prototype)
			values.add(v);
		Collections.shuffle(values, this.random);
		double[] result = new double[prototype.length];
		for (int i = 0; i < result.length; i++)
			result[i] = values.get(i);
		return result;
	}

	@Override
	public ShufflePrototypeOverTime newInstance() {
		return new ShufflePrototypeOverTime();
	}
}
