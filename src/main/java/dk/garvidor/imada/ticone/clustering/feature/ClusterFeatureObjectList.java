/*
 * Cluster feature whose value is the list of objects that the held clustering assigns to a given
 * cluster, wrapped as a list feature value. setClustering must run before calculate, since
 * validateInitialized throws FeatureNotInitializedException while the clustering is null; copy
 * passes the same clustering reference on.
 */
package dk.garvidor.imada.ticone.clustering.feature;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IListFeature;
import dk.garvidor.imada.ticone.feature.IListFeatureValue;
import dk.garvidor.imada.ticone.feature.ListFeatureValue;

import java.io.Serializable;
import java.util.List;

public class ClusterFeatureObjectList extends AbstractClusterFeature<List>
		implements IListFeature<ICluster>, Serializable {

	private static final long serialVersionUID = 8266354675638262958L;

	protected IClusterObjectMapping clustering;

	@Override
	public ClusterFeatureObjectList copy() {
		ClusterFeatureObjectList copy = new ClusterFeatureObjectList();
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
		return "Object List";
	}

	/**
	 * @param clustering
	 *            the clustering to set
	 */
	public void setClustering(IClusterObjectMapping clustering) {
		this.clustering = clustering;
	}

	@Override
	public IListFeatureValue<? extends IListFeature<ICluster>> calculate(ICluster input)
			throws FeatureNotInitializedException {
		validateInitialized();
		// The list is fetched from the clustering at call time, so the value reflects the mapping
		// as it stands then; the raw cast fits the wildcard return type.
		return (IListFeatureValue) new ListFeatureValue(
				clustering.getClusterObjects(input));
	}

}
