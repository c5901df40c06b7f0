/*
 * Cluster feature whose integer value is the length of a cluster's prototype array, wrapped as an
 * integer feature value. The held clustering is never read by calculate; it is only checked for
 * null, so setClustering must be called before calculate or FeatureNotInitializedException is
 * thrown.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IIntegerFeature;
import dk.garvidor.imada.ticone.feature.IIntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.IntegerFeatureValue;

import java.io.Serializable;

public class ClusterFeatureNumberTimepoints extends AbstractClusterFeature<Integer>
		implements IIntegerFeature<ICluster>, Serializable {

	private static final long serialVersionUID = 8266354675638262958L;

	protected IClusterObjectMapping clustering;

	@Override
	public ClusterFeatureNumberTimepoints copy() {
		// The copy gets the same clustering reference, not a duplicate of the mapping.
		ClusterFeatureNumberTimepoints copy = new ClusterFeatureNumberTimepoints();
		copy.clustering = clustering;
		return copy;
	}
	
	public boolean validateInitialized() throws FeatureNotInitializedException {
		if (this.clustering == null)
			throw new FeatureNotInitializedException("clustering");
		return true;
	}

	@Override
	public String getName() {
		return "Number of Objects";
	}

	/**
	 * @param clustering
	 *            the clustering to set
	 */
	public void setClustering(IClusterObjectMapping clustering) {
		this.clustering = clustering;
	}

	@Override
	public IIntegerFeatureValue<? extends IIntegerFeature<ICluster>> calculate(ICluster cluster)
			throws FeatureNotInitializedException {
		validateInitialized();
		// The result is the prototype's element count, e.g. a prototype of 6 values yields 6. The
		// raw cast adapts IntegerFeatureValue to the declared wildcard return type.
		return (IIntegerFeatureValue) new IntegerFeatureValue(cluster.getPrototype().length);
	}

}
