package dk.garvidor.imada.ticone.util;

import java.io.Serializable;

/**
 * Weights of the time point columns, used by weighted similarity measures.
 */
public class TimePointWeighting implements Serializable {

	private static final long serialVersionUID = -4418839123452095371L;

	protected double[] weights;

	public TimePointWeighting(double[] weights) {
		this.weights = weights;
	}

	public double getWeightForTimePointColumn(int column) {
		return this.weights[column];
	}
}
