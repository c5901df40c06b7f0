package dk.garvidor.imada.ticone.clustering.prototype.discretize;

import java.io.Serializable;

/**
 * Maps the values of a prototype onto a discrete set of values.
 */
public interface IDiscretizePrototype extends Serializable {

	double[] discretizeObjectTimeSeries(double[] prototype);
}
