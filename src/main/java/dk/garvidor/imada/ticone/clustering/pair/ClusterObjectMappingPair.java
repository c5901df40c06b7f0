/*
 * Pairs each cluster of one clustering with each cluster of another, as the list that cluster pair
 * features are calculated over; the pairs are rebuilt from both clusterings' current cluster sets
 * on every call.
 */
package dk.garvidor.imada.ticone.clustering.pair;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Two clusterings and the pairs of their clusters, every cluster of the first with every cluster of
 * the second.
 */
public class ClusterObjectMappingPair implements IClusterObjectMappingPair, Serializable {

	private static final long serialVersionUID = -2905693725938405226L;

	protected IClusterObjectMapping first;

	protected IClusterObjectMapping second;

	public ClusterObjectMappingPair(IClusterObjectMapping first, IClusterObjectMapping second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public IClusterObjectMapping getFirst() {
		return this.first;
	}

	@Override
	public IClusterObjectMapping getSecond() {
		return this.second;
	}

	@Override
	public Collection<IClusterPair> elements() {
		// A new list on each call, with the first clustering's clusters in the outer loop; e.g.
		// clusters a, b and x, y give (a,x), (a,y), (b,x), (b,y).
		List<IClusterPair> pairs = new ArrayList<>();
		for (ICluster c1 : this.first.clusterSet())
			for (ICluster c2 : this.second.clusterSet())
				pairs.add(new ClusterPair(c1, c2));
		return pairs;
	}

	@Override
	public Iterator<IClusterPair> iterator() {
		return this.elements().iterator();
	}

	@Override
	public int size() {
		// Counts without building the pairs, e.g. 3 and 4 clusters give 12, the length elements()
		// would return.
		return this.first.clusterSet().size() * this.second.clusterSet().size();
	}
}
