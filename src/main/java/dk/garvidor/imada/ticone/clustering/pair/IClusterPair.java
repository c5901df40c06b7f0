package dk.garvidor.imada.ticone.clustering.pair;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.IObjectWithFeatures;

/**
 * An ordered pair of clusters, e.g. one of each of two compared clusterings.
 */
public interface IClusterPair extends IObjectWithFeatures {

	ICluster getFirst();

	ICluster getSecond();
}
