package dk.garvidor.imada.ticone.clustering.prototype.discretize;

/**
 * Rounds each value of a prototype to the nearest of a fixed number of equally spaced steps
 * between the minimal and the maximal value of the data; values outside go to the nearest end.
 */
public class DiscretizePrototypeWithStepsize implements IDiscretizePrototype {

	private static final long serialVersionUID = 7306925366405733006L;

	protected double min, stepSize;
	protected int numberOfSteps;

	/**
	 * @param numberOfSteps the number of steps between min and max, so there are numberOfSteps+1
	 *                      values
	 */
	public DiscretizePrototypeWithStepsize(double min, double max, int numberOfSteps) {
		this.min = min;
		this.numberOfSteps = numberOfSteps;
		this.stepSize = (max - min) / numberOfSteps;
	}

	@Override
	public double[] discretizeObjectTimeSeries(double[] prototype) {
		double[] discretized = new double[prototype.length];
		for (int t = 0; t < prototype.length; t++) {
			long step = this.stepSize > 0 ? Math.round((prototype[t] - this.min) / this.stepSize) : 0;
			discretized[t] = this.min + Math.max(0, Math.min(this.numberOfSteps, step)) * this.stepSize;
		}
		return discretized;
	}
}
