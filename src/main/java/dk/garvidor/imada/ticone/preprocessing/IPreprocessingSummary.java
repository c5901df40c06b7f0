/*
 * Records the settings of one preprocessing run: whether objects are removed for being least
 * conserved, for low variance or for being absent from a network, the thresholds of the first two
 * and whether each is a percentage, the network used, and the objects each filter removed.
 */
package dk.garvidor.imada.ticone.preprocessing;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.network.TiCoNENetwork;

import java.io.Serializable;
import java.util.Set;

/**
 * What the preprocessing filters were set to and which objects they removed.
 */
public interface IPreprocessingSummary extends Serializable {

	void setRemoveObjectsLeastConserved(boolean remove);

	void setRemoveObjectsLeastConservedThreshold(double threshold, boolean isPercent);

	void setRemoveObjectsLowVariance(boolean remove);

	void setRemoveObjectsLowVarianceThreshold(double threshold, boolean isPercent);

	void setRemoveObjectsNotInNetwork(boolean remove);

	void setNetwork(TiCoNENetwork network);

	void addRemovedObjectsNotInNetwork(Set<ITimeSeriesObject> removedObjects);

	void addRemovedObjectsLeastConserved(Set<ITimeSeriesObject> removedObjects);

	void addRemovedObjectsLowVariance(Set<ITimeSeriesObject> removedObjects);
}
