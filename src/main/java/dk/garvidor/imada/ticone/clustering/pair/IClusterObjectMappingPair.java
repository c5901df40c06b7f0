package dk.garvidor.imada.ticone.clustering.pair;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.IObjectList;

/**
 * Two clusterings; as a list it holds every pair of a cluster of the first and a cluster of the
 * second.
 */
public interface IClusterObjectMappingPair extends IObjectList<IClusterPair> {

	IClusterObjectMapping getFirst();

	IClusterObjectMapping getSecond();
}
