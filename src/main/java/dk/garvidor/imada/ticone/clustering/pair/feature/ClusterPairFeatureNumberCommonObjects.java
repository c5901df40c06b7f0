/*
 * Counts, for a cluster pair, the objects that the two clusterings of the set clustering pair
 * share between its two clusters, matching objects by name rather than by identity.
 */
package dk.garvidor.imada.ticone.clustering.pair.feature;

import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.IIntegerFeature;
import dk.garvidor.imada.ticone.feature.IIntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.IntegerFeatureValue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Integer feature of a cluster pair: the number of object names that the first clustering assigns
 * to the first cluster and the second clustering to the second cluster.
 */
public class ClusterPairFeatureNumberCommonObjects extends AbstractClusterPairFeature<Integer>
		implements IIntegerFeature<IClusterPair> {

	private static final long serialVersionUID = -3395018599573346014L;

	@Override
	public ClusterPairFeatureNumberCommonObjects copy() {
		ClusterPairFeatureNumberCommonObjects copy = new ClusterPairFeatureNumberCommonObjects();
		// The copy shares the same clustering pair object, so both calculate against the same
		// clusterings.
		copy.clusteringPair = this.clusteringPair;
		return copy;
	}

	@Override
	public String getName() {
		return "Number of Common Objects";
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public IIntegerFeatureValue<? extends IIntegerFeature<IClusterPair>> calculate(IClusterPair pair)
			throws FeatureNotInitializedException {
		// setClusteringPair must be called before any calculation.
		if (this.clusteringPair == null)
			throw new FeatureNotInitializedException("clusteringPair");
		Set<String> names = new HashSet<>();
		List<ITimeSeriesObject> objects1 = this.clusteringPair.getFirst().getClusterObjects(pair.getFirst());
		// A null object list counts as empty, which gives zero.
		if (objects1 != null)
			for (ITimeSeriesObject o : objects1)
				names.add(o.getName());
		// A set, so a name listed twice in the second cluster is counted once; e.g. names A, B, C
		// against B, C, D give 2.
		Set<String> common = new HashSet<>();
		List<ITimeSeriesObject> objects2 = this.clusteringPair.getSecond().getClusterObjects(pair.getSecond());
		if (objects2 != null)
			for (ITimeSeriesObject o : objects2)
				if (names.contains(o.getName()))
					common.add(o.getName());
		// The value is cast through the raw type to match the declared wildcard return type.
		return (IIntegerFeatureValue) new IntegerFeatureValue(common.size());
	}
}
