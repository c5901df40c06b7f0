package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.permute.IShuffle;

/**
 * Builds a random clustering from a given one, as background for permutation tests of clusters and
 * cluster pairs.
 */
public interface IShuffleClustering extends IShuffle<IClusterObjectMapping> {

	@Override
	IShuffleClustering newInstance();
}
