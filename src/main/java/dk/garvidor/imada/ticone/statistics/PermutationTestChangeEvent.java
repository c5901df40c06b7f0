package dk.garvidor.imada.ticone.statistics;

import javax.swing.event.ChangeEvent;

/**
 * Tells that a permutation of a permutation test is finished.
 */
public class PermutationTestChangeEvent extends ChangeEvent {

	private static final long serialVersionUID = -1305417384440498437L;

	protected int finishedPermutations;

	protected int totalPermutations;

	public PermutationTestChangeEvent(Object source, int finishedPermutations, int totalPermutations) {
		super(source);
		this.finishedPermutations = finishedPermutations;
		this.totalPermutations = totalPermutations;
	}

	public int getFinishedPermutations() {
		return this.finishedPermutations;
	}

	public int getTotalPermutations() {
		return this.totalPermutations;
	}

	/**
	 * @return the finished share of the permutations, between 0 and 1
	 */
	public double getPercentage() {
		return (double) this.finishedPermutations / this.totalPermutations;
	}
}
