/*
 * Wraps one clustering shuffle and applies it to each member of a clustering pair on its own,
 * returning a new pair in the same order. newInstance asks the wrapped shuffle for its own new
 * instance.
 */
package dk.garvidor.imada.ticone.connectivity;

import dk.garvidor.imada.ticone.clustering.IShuffleClustering;
import dk.garvidor.imada.ticone.clustering.pair.ClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.permute.IShuffle;

/**
 * Shuffles both clusterings of a pair, each on its own, with a clustering shuffle.
 */
public class ShuffleClusteringPair implements IShuffle<IClusterObjectMappingPair> {

	private static final long serialVersionUID = 5373412010520186093L;

	protected IShuffleClustering shuffleClustering;

	public ShuffleClusteringPair(IShuffleClustering shuffleClustering) {
		super();
		this.shuffleClustering = shuffleClustering;
	}

	@Override
	public IClusterObjectMappingPair shuffle(IClusterObjectMappingPair clusteringPair) throws InterruptedException {
		// The first clustering is shuffled before the second; an InterruptedException from either
		// call stops the pair from being built.
		return new ClusterObjectMappingPair(this.shuffleClustering.shuffle(clusteringPair.getFirst()),
				this.shuffleClustering.shuffle(clusteringPair.getSecond()));
	}

	@Override
	public ShuffleClusteringPair newInstance() {
		return new ShuffleClusteringPair(this.shuffleClustering.newInstance());
	}
}
