/*
 * Holds two clusters in a fixed order, for use as a key that compares by content rather than by
 * identity.
 */
package dk.garvidor.imada.ticone.clustering.pair;

import dk.garvidor.imada.ticone.clustering.ICluster;

import java.util.Objects;

/**
 * An ordered pair of clusters; two pairs are equal when both their clusters are.
 */
public class ClusterPair implements IClusterPair {

	private static final long serialVersionUID = 1447367834564473025L;

	protected ICluster first;

	protected ICluster second;

	public ClusterPair(ICluster first, ICluster second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public ICluster getFirst() {
		return this.first;
	}

	@Override
	public ICluster getSecond() {
		return this.second;
	}

	@Override
	public boolean equals(Object obj) {
		// Any ClusterPair, subclasses included, can be equal; order counts, so (a, b) equals (b,
		// a) only when a equals b.
		if (!(obj instanceof ClusterPair))
			return false;
		ClusterPair other = (ClusterPair) obj;
		return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal pairs hash alike; null clusters are
		// allowed here and in equals.
		return Objects.hash(this.first, this.second);
	}

	@Override
	public String toString() {
		return "(" + this.first + ", " + this.second + ")";
	}
}
