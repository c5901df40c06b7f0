package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.permute.CreateRandomPrototypes;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

/**
 * Replaces the prototypes of a clustering by random ones made of its objects' values and assigns
 * each object to the cluster with the most similar random prototype.
 */
public class ShuffleClusteringWithRandomPrototypes extends ShuffleClusteringByShufflingPrototypes {

	private static final long serialVersionUID = -1964128790779853870L;

	public ShuffleClusteringWithRandomPrototypes(ISimilarity similarity, CreateRandomPrototypes randomPrototypes) {
		super(similarity, randomPrototypes);
	}

	@Override
	public IClusterObjectMapping shuffle(IClusterObjectMapping clustering) throws InterruptedException {
		((CreateRandomPrototypes) this.shufflePrototype).setAllObjects(clustering.getAllObjects());
		return super.shuffle(clustering);
	}

	@Override
	public ShuffleClusteringWithRandomPrototypes newInstance() {
		return new ShuffleClusteringWithRandomPrototypes(this.similarity,
				(CreateRandomPrototypes) this.shufflePrototype.newInstance());
	}
}
