/*
 * Integer cluster feature that counts the objects the set clustering lists for a cluster;
 * setClustering must be called before calculate.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IIntegerFeature;
import dk.garvidor.imada.ticone.feature.IIntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.IntegerFeatureValue;

import java.io.Serializable;

/**
 * Integer cluster feature whose value is the number of objects the clustering assigns to a cluster.
 */
public class ClusterFeatureNumberObjects extends AbstractClusterFeature<Integer>
		implements IIntegerFeature<ICluster>, Serializable {

	private static final long serialVersionUID = -1418471587652458171L;

	protected IClusterObjectMapping clustering;

	@Override
	public ClusterFeatureNumberObjects copy() {
		// The copy refers to the same clustering, so later changes to that clustering show in
		// both.
		ClusterFeatureNumberObjects copy = new ClusterFeatureNumberObjects();
		copy.clustering = clustering;
		return copy;
	}

	public boolean validateInitialized() throws FeatureNotInitializedException {
		// Throws here instead of failing later on a null clustering; the message names the missing
		// field.
		if (this.clustering == null)
			throw new FeatureNotInitializedException("clustering");
		return true;
	}

	@Override
	public String getName() {
		return "Number of Objects";
	}

	public void setClustering(IClusterObjectMapping clustering) {
		this.clustering = clustering;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IIntegerFeatureValue<? extends IIntegerFeature<ICluster>> calculate(ICluster cluster)
			throws FeatureNotInitializedException {
		validateInitialized();
		// Counts the entries of the clustering's object list for the cluster, for example 3 for a
		// cluster holding objects a, b and c.
		return (IIntegerFeatureValue) new IntegerFeatureValue(clustering.getClusterObjects(cluster).size());
	}

}
