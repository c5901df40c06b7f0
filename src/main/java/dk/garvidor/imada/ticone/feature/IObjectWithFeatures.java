package dk.garvidor.imada.ticone.feature;

import java.io.Serializable;

/**
 * An object that features are calculated for, e.g. a cluster or a pair of clusters.
 */
public interface IObjectWithFeatures extends Serializable {
}
