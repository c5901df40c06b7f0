package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;

/**
 * Shuffles the objects of a clustering with a data set shuffle and clusters the shuffled objects
 * anew, with the given clustering method, into as many clusters as the clustering has.
 */
public class ShuffleClusteringByShufflingDataset implements IShuffleClustering {

	private static final long serialVersionUID = -8526170183939312497L;

	protected IClustering clusteringMethod;

	protected IShuffleDataset shuffleDataset;

	public ShuffleClusteringByShufflingDataset(IClustering clusteringMethod, IShuffleDataset shuffleDataset) {
		super();
		this.clusteringMethod = clusteringMethod;
		this.shuffleDataset = shuffleDataset;
	}

	@Override
	public IClusterObjectMapping shuffle(IClusterObjectMapping clustering) throws InterruptedException {
		try {
			return this.clusteringMethod.findClusters(this.shuffleDataset.permutateDataset(clustering.getAllObjects()),
					clustering.clusterSet().size());
		} catch (TooFewObjectsClusteringException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public ShuffleClusteringByShufflingDataset newInstance() {
		return new ShuffleClusteringByShufflingDataset(this.clusteringMethod, this.shuffleDataset);
	}
}
