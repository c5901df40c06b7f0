package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.data.TimeSeriesObjectSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * This class stores mappings between patterns and objects, the data of objects
 * and the coefficient, i.e. how well an object and its data match to a pattern.
 * It provides methods to add a mapping and return the mappings for a pattern or
 * object. Also objects can be deleted regarding a specified pattern. It
 * guarantees that mappings between patterns and objects, and the patterns with
 * their objects data are stored in an unique way, i.e. only one coefficient can
 * be added for every combination of pattern object pair.
 */
public class ClusterObjectMapping implements IClusterObjectMapping {

	private static final long serialVersionUID = 4662805729969664693L;

	public enum DELETE_METHOD {
		ONLY_PATTERN, ONLY_OBJECTS, BOTH_PATTERN_AND_OBJECTS;
	}

	public static final int DELETE_ONLY_PATTERN = 0;
	public static final int DELETE_ONLY_OBJECTS = 1;
	public static final int DELETE_BOTH_PATTERN_AND_OBJECTS = 2;

	/**
	 * objectToPattern and patternToObject mirror the same coefficients from both sides, and the
	 * add and delete methods update both. Clusters are keyed by their number.
	 */
	protected Map<String, Map<ICluster, Double>> objectToPattern;
	protected Map<ICluster, Map<String, Double>> patternToObject;
	protected Map<String, ITimeSeriesObject> timeSeriesDataHashMap;
	protected Map<ICluster, List<ITimeSeriesObject>> patternToData;

	/**
	 * Initialize a new object of this class.
	 */
	public ClusterObjectMapping() {
		objectToPattern = new HashMap<String, Map<ICluster, Double>>();
		patternToObject = new HashMap<ICluster, Map<String, Double>>();
		timeSeriesDataHashMap = new HashMap<String, ITimeSeriesObject>();
		patternToData = new HashMap<ICluster, List<ITimeSeriesObject>>();
	}

	/**
	 * Only the pattern-to-coefficient maps are compared; stored time series objects and data lists
	 * are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ClusterObjectMapping))
			return false;
		ClusterObjectMapping other = (ClusterObjectMapping) obj;
		return Objects.equals(this.patternToObject, other.patternToObject);
	}
	
	@Override
	public int hashCode() {
		return this.patternToObject.hashCode();
	}

	/**
	 * Adds a mapping between a objectName object and a pattern.
	 * 
	 * @param objectName  the name of the object
	 * @param pattern     the pattern
	 * @param coefficient the coefficient of the mapping
	 */
	public void addMapping(String objectName, ICluster pattern, double coefficient) {

		// Null names or patterns are ignored without error.
		if (objectName == null)
			return;

		if (pattern == null)
			return;

		if (!this.objectToPattern.containsKey(objectName))
			this.objectToPattern.put(objectName, new HashMap<ICluster, Double>());
		// put replaces any earlier coefficient, so each object-pattern pair holds exactly one
		// value in each direction.
		this.objectToPattern.get(objectName).put(pattern, coefficient);

		if (!this.patternToObject.containsKey(pattern))
			this.patternToObject.put(pattern, new HashMap<String, Double>());
		this.patternToObject.get(pattern).put(objectName, coefficient);
	}

	/**
	 * Adds a mapping between a objectName object and the data of the objectName
	 * object to a pattern.
	 * 
	 * @param timeSeriesData the time series object to map
	 * @param pattern        the pattern
	 * @param coefficient    the coefficient of the mapping
	 */
	public void addMapping(ITimeSeriesObject timeSeriesData, ICluster pattern, double coefficient) {

		if (timeSeriesData == null)
			return;

		if (pattern == null)
			return;

		// Objects are keyed by name, so a later object with the same name replaces the stored one.
		this.addMapping(timeSeriesData.getName(), pattern, coefficient);

		this.timeSeriesDataHashMap.put(timeSeriesData.getName(), timeSeriesData);

		if (!this.patternToData.containsKey(pattern))
			this.patternToData.put(pattern, new ArrayList<ITimeSeriesObject>());
		// The list is not deduplicated. Adding the same object twice lists it twice here, while
		// the coefficient maps hold it once.
		this.patternToData.get(pattern).add(timeSeriesData);
	}

	/**
	 * Adds multiple mappings between objects names and patterns.
	 * 
	 * @param coefficients the map containing all coefficients for object pattern
	 *                     mapping that have to be added
	 */
	public void addMappings(Map<ITimeSeriesObject, Map<ICluster, Double>> coefficients) {
		for (ITimeSeriesObject object : coefficients.keySet())
			for (ICluster p : coefficients.get(object).keySet())
				this.addMapping(object, p, coefficients.get(object).get(p));
	}

	/**
	 * Adds all mappings of another mapping to this one.
	 * 
	 * @param patternObjectMapping the mapping whose entries are added
	 */
	public void mergeMappings(ClusterObjectMapping patternObjectMapping) {
		for (ICluster p : patternObjectMapping.clusterSet()) {
			final List<ITimeSeriesObject> timeSeriesDataArrayList = patternObjectMapping.getClusterObjects(p);
			// patterns mapped only by object name have no data list
			if (timeSeriesDataArrayList == null)
				continue;
			for (ITimeSeriesObject timeSeriesData : timeSeriesDataArrayList)
				try {
					// If a listed object has no coefficient for this pattern, it is skipped rather
					// than ending the merge.
					double coefficient = patternObjectMapping.getCoefficient(timeSeriesData.getName(), p);
					this.addMapping(timeSeriesData, p, coefficient);
				} catch (PatternObjectMappingNotFoundException e) {
					// do nothing
				}
		}
	}

	/**
	 * Return the coefficient for the mapping between a specified objectName object
	 * and a pattern.
	 * 
	 * @param objectName the name of the object
	 * @param pattern    the pattern
	 * @return the coefficient for the pattern object mapping
	 * @throws PatternObjectMappingNotFoundException if no such mapping exists
	 */
	public double getCoefficient(String objectName, ICluster pattern) throws PatternObjectMappingNotFoundException {

		if (!this.objectToPattern.containsKey(objectName))
			throw new PatternObjectMappingNotFoundException();
		else if (!this.objectToPattern.get(objectName).containsKey(pattern))
			throw new PatternObjectMappingNotFoundException();

		return this.objectToPattern.get(objectName).get(pattern);
	}

	/**
	 * Return the coefficients for the mappings of a specified object.
	 * 
	 * @param objectName the name of the object
	 * @return a map containing all pattern acceptances for the specified object
	 */
	public Map<ICluster, Double> getCoefficients(String objectName) {
		// When present, the internal map itself is returned, so writes to it change this mapping.
		// An unknown object gets a new empty map.
		if (!this.objectToPattern.containsKey(objectName))
			return new HashMap<ICluster, Double>();
		return this.objectToPattern.get(objectName);
	}

	/**
	 * Return the coefficients for the mappings of a specified pattern.
	 * 
	 * @param pattern the pattern
	 * @return a map containing all object coefficients for the specified pattern
	 */
	public Map<String, Double> getCoefficients(ICluster pattern) {
		if (!this.patternToObject.containsKey(pattern))
			return new HashMap<String, Double>();
		return this.patternToObject.get(pattern);
	}

	/**
	 * Return the data for a prior specified objectName object.
	 * 
	 * @param objectName the name of the Object
	 * @return the time series object with that name
	 */
	public ITimeSeriesObject getTimeSeriesData(String objectName) {
		return this.timeSeriesDataHashMap.get(objectName);
	}

	/**
	 * Return the data objects for a specified pattern.
	 * 
	 * @param p the pattern for which to search
	 * @return list containing all data objects for a specified pattern
	 */
	public List<ITimeSeriesObject> getClusterObjects(ICluster p) {
		// Unlike getCoefficients, this returns null for an unknown pattern, and otherwise the
		// internal list.
		return this.patternToData.get(p);
	}

	/**
	 * An object listed under several patterns appears once per pattern.
	 */
	public ITimeSeriesObjectSet getAllObjects() {
		ITimeSeriesObjectSet result = new TimeSeriesObjectSet();
		for (List<ITimeSeriesObject> l : patternToData.values())
			result.addAll(l);
		return result;
	}

	/**
	 * Returns a set with all objects names as String contained in this set.
	 * 
	 * @return set containing all object names contained in this object
	 */
	public Set<String> objectSet() {
		// This is the internal key set, not a copy.
		return this.objectToPattern.keySet();
	}

	/**
	 * Returns a set with all patterns as Pattern contained in this class.
	 * 
	 * @return set containing all patterns contained in this object
	 */
	public Set<ICluster> clusterSet() {
		return this.patternToObject.keySet();
	}

	/**
	 * Deletes all objects in the specified pattern.
	 * 
	 * @param pattern       the data of the objects to delete will be found using
	 *                      this pattern
	 * @param delete_method the type of deletion, one of DELETE_METHOD.ONLY_PATTERN,
	 *                      DELETE_METHOD.ONLY_OBJECTS,
	 *                      DELETE_METHOD.BOTH_PATTERN_AND_OBJECTS
	 */
	public void deleteData(ICluster pattern, DELETE_METHOD delete_method) {
		if (pattern == null)
			return;

		// The list is read before either delete step. deleteObjects replaces the stored list with
		// an empty one, so deletePattern still needs this original list.
		final List<ITimeSeriesObject> patternsData = this.patternToData.get(pattern);
		switch (delete_method) {
		case ONLY_PATTERN: {
			deletePattern(pattern, patternsData);
			break;
		}
		case ONLY_OBJECTS: {
			deleteObjects(pattern, patternsData);
			break;
		}
		case BOTH_PATTERN_AND_OBJECTS: {
			deleteObjects(pattern, patternsData);
			deletePattern(pattern, patternsData);
			break;
		}
		}
	}

	private void deletePattern(ICluster pattern, final List<ITimeSeriesObject> patternsData) {
		if (patternsData != null)
			for (ITimeSeriesObject tsd : patternsData)
				if (this.objectToPattern.containsKey(tsd.getName()))
					this.objectToPattern.get(tsd.getName()).remove(pattern);
		if (this.patternToData.containsKey(pattern))
			this.patternToData.remove(pattern);
		if (this.patternToObject.containsKey(pattern))
			this.patternToObject.remove(pattern);

	}

	/**
	 * Each object's whole entry is removed, including its coefficients for other patterns. Those
	 * other patterns' own maps and lists are left as they are.
	 */
	private void deleteObjects(ICluster pattern, final List<ITimeSeriesObject> patternsData) {
		if (patternsData != null)
			for (ITimeSeriesObject tsd : patternsData) {
				if (this.timeSeriesDataHashMap.containsKey(tsd.getName()))
					this.timeSeriesDataHashMap.remove(tsd.getName());
				if (this.objectToPattern.containsKey(tsd.getName()))
					this.objectToPattern.remove(tsd.getName());
			}

		// The pattern itself stays registered, with empty containers, so it remains in clusterSet.
		if (pattern != null) {
			if (this.patternToObject.containsKey(pattern)) {
				this.patternToObject.remove(pattern);
				this.patternToObject.put(pattern, new HashMap<String, Double>());
			}
			if (this.patternToData.containsKey(pattern)) {
				this.patternToData.remove(pattern);
				this.patternToData.put(pattern, new ArrayList<ITimeSeriesObject>());
			}
		}
	}

	/**
	 * Deletes the specified objects from the pattern.
	 * 
	 * @param pattern        the pattern for which the objects count be deleted
	 * @param timeSeriesDatas all objects for the pattern that will be deleted
	 */
	public void deleteObjectsFromPattern(ICluster pattern, List<ITimeSeriesObject> timeSeriesDatas) {

		for (ITimeSeriesObject timeSeriesData : timeSeriesDatas) {
			if (this.objectToPattern.containsKey(timeSeriesData.getName())) {
				final Map<ICluster, Double> tempMap = this.objectToPattern.get(timeSeriesData.getName());
				tempMap.remove(pattern);
			}
			if (this.patternToData.containsKey(pattern)) {
				final List<ITimeSeriesObject> tempTimeSeriesDatas = this.patternToData.get(pattern);
				// List.remove uses equals and removes only the first occurrence.
				tempTimeSeriesDatas.remove(timeSeriesData);
			}
			if (this.patternToObject.containsKey(pattern)) {
				final Map<String, Double> tempMap = this.patternToObject.get(pattern);
				tempMap.remove(timeSeriesData.getName());
			}
			// The name is dropped from the object-side maps only once the object is mapped to no
			// pattern; its mappings to other patterns and its data stay.
			if (this.getCoefficients(timeSeriesData.getName()).isEmpty()) {
				this.objectToPattern.remove(timeSeriesData.getName());
				this.timeSeriesDataHashMap.remove(timeSeriesData.getName());
			}
		}
	}

	/**
	 * Adds a new pattern to the internal data structures if it is not already
	 * contained in the data structures.
	 * 
	 * @param pattern the pattern that will be added
	 * @return true if added, and false if the pattern already exists
	 */
	public boolean addPattern(ICluster pattern) {
		// The pattern is added only if absent from both maps. An equal-numbered cluster already
		// present makes this return false.
		if (!this.patternToData.containsKey(pattern) && !this.patternToObject.containsKey(pattern)) {
			this.patternToData.put(pattern, new ArrayList<ITimeSeriesObject>());
			this.patternToObject.put(pattern, new HashMap<String, Double>());
			return true;
		}
		return false;
	}

	/**
	 * Returns the copy of this object.
	 * 
	 * @return the copy of this object
	 */
	public ClusterObjectMapping copy() {
		// The copy is built by merging, so patterns without data objects and mappings added only
		// by name are not copied. ICluster and ITimeSeriesObject instances are shared with this
		// object.
		ClusterObjectMapping patternObjectMapping = new ClusterObjectMapping();
		patternObjectMapping.mergeMappings(this);
		return patternObjectMapping;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Iteration follows HashMap order, so the order of clusters in the output is unspecified.
		for (ICluster c : patternToData.keySet()) {
			sb.append("ICluster ");
			sb.append(c.getClusterNumber());
			sb.append(": {");
			for (ITimeSeriesObject obj : patternToData.get(c)) {
				sb.append(obj.getName());
				sb.append(",");
			}
			// The trailing comma is dropped. For an empty cluster the last character is '{', so
			// nothing is removed.
			if (sb.charAt(sb.length() - 1) == ',')
				sb.deleteCharAt(sb.length() - 1);
			sb.append("}, ");
		}
		// The final ", " is stripped. For example, "ICluster 1: {a,b}, ICluster 2: {}, " becomes
		// "ICluster 1: {a,b}, ICluster 2: {}".
		if (sb.length() >= 2) {
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

}
