/*
 * Holds a clustering as object–cluster pairs, each with a coefficient. Objects are added as time
 * series objects but looked up by their name. Clusters are looked up as objects.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A clustering: which objects belong to which clusters, with a coefficient for each pair.
 */
public interface IClusterObjectMapping extends Serializable {

	void addMapping(ITimeSeriesObject timeSeriesData, ICluster cluster, double coefficient);

	/**
	 * Throws PatternObjectMappingNotFoundException when the named object has no mapping to this
	 * cluster.
	 */
	double getCoefficient(String objectName, ICluster cluster) throws PatternObjectMappingNotFoundException;

	Map<ICluster, Double> getCoefficients(String objectName);

	Map<String, Double> getCoefficients(ICluster cluster);

	ITimeSeriesObject getTimeSeriesData(String objectName);

	List<ITimeSeriesObject> getClusterObjects(ICluster cluster);

	ITimeSeriesObjectSet getAllObjects();

	Set<String> objectSet();

	Set<ICluster> clusterSet();

	/**
	 * A DELETE_METHOD of ClusterObjectMapping chooses how the cluster's data is removed.
	 */
	void deleteData(ICluster cluster, ClusterObjectMapping.DELETE_METHOD deleteMethod);

	void deleteObjectsFromPattern(ICluster cluster, List<ITimeSeriesObject> objects);

	boolean addPattern(ICluster cluster);

	IClusterObjectMapping copy();
}
