/*
 * Records which of three object-removal filters (objects not in the network, least conserved, low
 * variance) are switched on, the thresholds for the last two, the network in use, and the objects
 * each filter removed. Setters store values without checks, and the add methods merge into
 * per-filter sets, so repeated calls accumulate and objects equal under equals are kept once.
 * Callers read back settings and results through the matching getters.
 */
package dk.garvidor.imada.ticone.preprocessing;

import dk.garvidor.imada.ticone.network.TiCoNENetwork;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.HashSet;
import java.util.Set;

public class PreprocessingSummary implements IPreprocessingSummary {

	private static final long serialVersionUID = -7626936205930935152L;
	/**
	 * Flags start false and thresholds start at 0 until a setter runs, since these fields have no
	 * initializers.
	 */
	protected boolean removeObjectsNotInNetwork, removeObjectsLeastConserved, removeObjectsLowVariance,
			removeObjectsLeastConservedIsPercent, removeObjectsLowVarianceIsPercent;
	protected double removeObjectsLeastConservedThreshold, removeObjectsLowVarianceThreshold;
	/**
	 * Each removed-object set starts empty rather than null, so adding and reading work before any
	 * filter has recorded anything.
	 */
	protected Set<ITimeSeriesObject> removedObjectsNotInNetwork = new HashSet<>();
	protected Set<ITimeSeriesObject> removedObjectsLeastConserved = new HashSet<>();
	protected Set<ITimeSeriesObject> removedObjectsLowVariance = new HashSet<>();
	protected TiCoNENetwork network;

	public PreprocessingSummary() {

	}

	public void setRemoveObjectsLeastConserved(boolean remove) {
		this.removeObjectsLeastConserved = remove;
	}

	public boolean isRemoveObjectsLeastConserved() {
		return this.removeObjectsLeastConserved;
	}

	/**
	 * The threshold and its percent flag are always written together, so the flag describes the
	 * threshold given last; a threshold of 10 with isPercent true reads back as 10 and true.
	 */
	public void setRemoveObjectsLeastConservedThreshold(double threshold, boolean isPercent) {
		this.removeObjectsLeastConservedThreshold = threshold;
		this.removeObjectsLeastConservedIsPercent = isPercent;
	}

	public double getRemoveObjectsLeastConservedThreshold() {
		return this.removeObjectsLeastConservedThreshold;
	}

	public boolean isRemoveObjectsLeastConservedIsPercent() {
		return this.removeObjectsLeastConservedIsPercent;
	}

	public void setRemoveObjectsLowVariance(boolean remove) {
		this.removeObjectsLowVariance = remove;
	}

	public boolean isRemoveObjectsLowVariance() {
		return this.removeObjectsLowVariance;
	}

	public void setRemoveObjectsLowVarianceThreshold(double threshold, boolean isPercent) {
		this.removeObjectsLowVarianceThreshold = threshold;
		this.removeObjectsLowVarianceIsPercent = isPercent;
	}

	public double getRemoveObjectsLowVarianceThreshold() {
		return this.removeObjectsLowVarianceThreshold;
	}

	public boolean isRemoveObjectsLowVarianceIsPercent() {
		return this.removeObjectsLowVarianceIsPercent;
	}

	public void setRemoveObjectsNotInNetwork(boolean remove) {
		this.removeObjectsNotInNetwork = remove;
	}

	public boolean isRemoveObjectsNotInNetwork() {
		return this.removeObjectsNotInNetwork;
	}

	/**
	 * addAll merges into the existing set, so calling this once per pass gathers the removals of
	 * every pass.
	 */
	public void addRemovedObjectsNotInNetwork(Set<ITimeSeriesObject> removedObjects) {
		this.removedObjectsNotInNetwork.addAll(removedObjects);
	}

	public void setNetwork(TiCoNENetwork network) {
		this.network = network;
	}

	public TiCoNENetwork getNetwork() {
		return this.network;
	}

	/**
	 * Gives an empty string when no network has been set, so callers can show the name without a
	 * null check.
	 */
	public String getNetworkName() {
		TiCoNENetwork net = this.getNetwork();
		if (net != null)
			return net.getName();
		else
			return "";
	}

	/**
	 * Hands out the internal set itself, not a copy, so a caller that changes it changes this
	 * summary.
	 */
	public Set<ITimeSeriesObject> getRemovedObjectsNotInNetwork() {
		return this.removedObjectsNotInNetwork;
	}

	public void addRemovedObjectsLeastConserved(Set<ITimeSeriesObject> removedObjects) {
		this.removedObjectsLeastConserved.addAll(removedObjects);
	}

	public Set<ITimeSeriesObject> getRemovedObjectsLeastConserved() {
		return this.removedObjectsLeastConserved;
	}

	public void addRemovedObjectsLowVariance(Set<ITimeSeriesObject> removedObjects) {
		this.removedObjectsLowVariance.addAll(removedObjects);
	}

	public Set<ITimeSeriesObject> getRemovedObjectsLowVariance() {
		return this.removedObjectsLowVariance;
	}

}
