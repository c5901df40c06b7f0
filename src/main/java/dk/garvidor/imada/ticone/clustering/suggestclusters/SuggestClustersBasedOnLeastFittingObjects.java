/*
 * Ranks all objects of a clustering by how well they fit, clusters the worst-fitting share into
 * new clusters and proposes them, leaving the clustering unchanged until applyNewPatterns moves
 * those objects over.
 */
package dk.garvidor.imada.ticone.clustering.suggestclusters;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.IClustering;
import dk.garvidor.imada.ticone.clustering.TooFewObjectsClusteringException;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suggests new clusters for the objects that fit their clusters least: the given percentage of all
 * objects with the lowest similarity to their cluster is clustered into a number of new clusters.
 */
public class SuggestClustersBasedOnLeastFittingObjects implements ISuggestNewCluster {

	private static final long serialVersionUID = -6987185722301402707L;

	protected IClustering clusteringMethod;
	/**
	 * percent is a share of all objects, numberOfClusters the count asked of the clustering
	 * method.
	 */
	protected int percent, numberOfClusters;

	public SuggestClustersBasedOnLeastFittingObjects(IClustering clusteringMethod, int percent,
			int numberOfClusters) {
		this.clusteringMethod = clusteringMethod;
		this.percent = percent;
		this.numberOfClusters = numberOfClusters;
	}

	@Override
	public ClusterSuggestion suggestNewClusters(IClusterObjectMapping clustering)
			throws SuggestClusterException, TooFewObjectsClusteringException {
		List<String> names = new ArrayList<>(clustering.objectSet());
		// Ascending, so the worst fits come first; objects in no cluster, with negative infinity,
		// come before all others.
		names.sort((n1, n2) -> Double.compare(fit(clustering, n1), fit(clustering, n2)));
		List<ITimeSeriesObject> leastFitting = new ArrayList<>();
		// The count rounds down: 10 objects at 25 percent give 250 / 100 = 2, and 3 objects at 25
		// percent give none.
		for (String name : names.subList(0, names.size() * this.percent / 100))
			leastFitting.add(clustering.getTimeSeriesData(name));
		try {
			return new ClusterSuggestion(clustering, this.clusteringMethod.findClusters(leastFitting, this.numberOfClusters));
		} catch (InterruptedException e) {
			throw new SuggestClusterException(e);
		}
	}

	/**
	 * @return the object's highest similarity to a cluster; lowest if it is in none
	 */
	private static double fit(IClusterObjectMapping clustering, String objectName) {
		return clustering.getCoefficients(objectName).values().stream().mapToDouble(Double::doubleValue).max()
				.orElse(Double.NEGATIVE_INFINITY);
	}

	@Override
	public void applyNewPatterns(ClusterSuggestion suggestion) {
		IClusterObjectMapping clustering = suggestion.getClustering();
		IClusterObjectMapping newClusters = suggestion.getNewPatternObjectMapping();
		for (ICluster c : newClusters.clusterSet())
			for (ITimeSeriesObject object : newClusters.getClusterObjects(c)) {
				// The keys are copied first so that deletions cannot alter the key set while it is
				// looped over; the object leaves every old cluster.
				for (ICluster old : new ArrayList<>(clustering.getCoefficients(object.getName()).keySet()))
					clustering.deleteObjectsFromPattern(old, Collections.singletonList(object));
				// It then keeps only its coefficient from the new clustering.
				clustering.addMapping(object, c, newClusters.getCoefficients(c).get(object.getName()));
			}
	}
}
