/*
 * Decides whether a cluster passes a threshold test: the configured numeric feature's value for
 * the cluster is fetched from a feature store and compared with filterInput using the configured
 * operator. Feature, operator and threshold are set independently, and none of the setters
 * notifies anyone; callers change the settings and then call fireFilterChanged to inform
 * registered listeners. An inactive filter lets every cluster through.
 */
package dk.garvidor.imada.ticone.clustering.filter;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.IIntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.INumberFeatureValue;

import java.util.HashSet;
import java.util.Set;

public class BasicClusterFilter implements IClusterFilter {
	private static final long serialVersionUID = 4398200143761654690L;

	private boolean isActive;

	private INumberFeature<? extends Number, ICluster> feature;

	private FILTER_OPERATOR filterOperator;

	private double filterInput;

	/**
	 * Being a HashSet, adding the same listener twice registers it once, and the notification
	 * order is unspecified.
	 */
	private Set<IClusterFilterListener> listener = new HashSet<IClusterFilterListener>();

	public void setFeature(INumberFeature<? extends Number, ICluster> feature) {
		this.feature = feature;

	}

	public void setFilterOperator(FILTER_OPERATOR filterOperator) {
		this.filterOperator = filterOperator;

	}

	public void setFilterInput(double filterInput) {
		this.filterInput = filterInput;

	}

	@Override
	public boolean isActive() {
		return this.isActive;
	}

	@Override
	public void setActive(boolean isActive) {
		this.isActive = isActive;

	}

	@Override
	public INumberFeature<? extends Number, ICluster> getFeature() {
		return this.feature;
	}

	public FILTER_OPERATOR getFilterOperator() {
		return this.filterOperator;
	}

	public double getFilterInput() {
		return this.filterInput;
	}

	@Override
	public boolean checkCluster(IFeatureStore featureStore, ICluster cluster) {
		if (!isActive())
			return true;
		int comp;
		
		// Integer values are widened to double so both kinds are compared the same way against the
		// double threshold; any other value kind makes the cluster pass.
		INumberFeatureValue<?, ? extends INumberFeature<?, ICluster>> featureValue = featureStore
				.getFeatureValue(cluster, this.feature);
		
		if (featureValue instanceof IDoubleFeatureValue) {
			// Double.compare yields only a sign and orders NaN above every number, so a NaN value
			// passes GREATER, EQUAL_OR_GREATER and NOT_EQUAL but fails the other operators.
			comp = Double.compare(
					((IDoubleFeatureValue) featureValue).getValue(),
					this.filterInput);
		}
		else if (featureValue instanceof IIntegerFeatureValue) {
			comp = Double.compare(((IIntegerFeatureValue) featureValue).getValue().doubleValue()
					, this.filterInput);
		}
		else
			return true;
		// Example: an integer value 3 against filterInput 2.5 gives comp 1, so GREATER,
		// EQUAL_OR_GREATER and NOT_EQUAL accept the cluster while LESS, LESS_OR_EQUAL and EQUAL
		// reject it.
		switch (filterOperator) {
		case LESS: {
			if (comp < 0)
				return true;
			return false;
		}
		case LESS_OR_EQUAL: {
			if (comp <= 0)
				return true;
			return false;
		}
		case EQUAL: {
			if (comp == 0)
				return true;
			return false;
		}
		case EQUAL_OR_GREATER: {
			if (comp >= 0)
				return true;
			return false;
		}
		case GREATER: {
			if (comp > 0)
				return true;
			return false;
		}
		case NOT_EQUAL: {
			if (comp != 0)
				return true;
			return false;
		}
		// An operator not listed above rejects the cluster.
		default: {
			return false;
		}
		}
	}

	@Override
	public void addFilterListener(IClusterFilterListener l) {
		this.listener.add(l);
	}

	@Override
	public void removeFilterListener(IClusterFilterListener l) {
		this.listener.remove(l);
	}

	@Override
	public void fireFilterChanged() {
		// One event carrying this filter is built and handed to each registered listener in turn.
		ClusterFilterEvent e = new ClusterFilterEvent(this);
		for (IClusterFilterListener l : this.listener)
			l.clusterFilterChanged(e);
	}

}
