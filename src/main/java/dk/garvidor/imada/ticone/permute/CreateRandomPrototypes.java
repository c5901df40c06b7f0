package dk.garvidor.imada.ticone.permute;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.List;
import java.util.Random;

/**
 * Creates a random prototype of the length of a given one: its value at each time point is the
 * value at that time point of a randomly drawn replicate of a randomly drawn object.
 */
public class CreateRandomPrototypes implements IShuffle<double[]> {

	private static final long serialVersionUID = 3794506695829347914L;

	protected Random random = new Random();

	protected List<ITimeSeriesObject> allObjects;

	/**
	 * @param allObjects the objects whose values the random prototypes are made of
	 */
	public void setAllObjects(List<ITimeSeriesObject> allObjects) {
		this.allObjects = allObjects;
	}

	@Override
	public double[] shuffle(double[] prototype) {
		if (this.allObjects == null || this.allObjects.isEmpty())
			throw new IllegalStateException("There are no objects to create random prototypes from");
		double[] result = new double[prototype.length];
		for (int t = 0; t < result.length; t++) {
			double[][] replicates = this.allObjects.get(this.random.nextInt(this.allObjects.size()))
					.getPreprocessedTimeSeriesList();
			result[t] = replicates[this.random.nextInt(replicates.length)][t];
		}
		return result;
	}

	@Override
	public CreateRandomPrototypes newInstance() {
		return new CreateRandomPrototypes();
	}
}
