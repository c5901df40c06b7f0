package dk.garvidor.imada.ticone.generate;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.data.MultipleTimeSeriesSignalsForSameSampleParseException;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;
import dk.garvidor.imada.ticone.network.TiCoNENetworkImpl;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Assert;
import org.junit.Test;

/**
 * Generates synthetic time series data with planted patterns, background objects and a random
 * interaction network, and writes them as tab-separated files.
 */
public class TimeSeriesTestClass {

	/**
	 * Includes background objects, and the test overrides it.
	 */
	private static int totalObjects = 360;

	/************************************************************************************
	 * 
	 * Declare all default values here:
	 * 
	 ************************************************************************************/

	// Number of time points
	private static final int NUMBER_OF_TIMEPOINTS = 5;

	private static final int SAMPLE_NUMBER = 2;

	// If we have duplicate object sets for each cluster
	private static final boolean IDENTICAl_SAMPLES = false;

	// Hard coded patterns
	private static final boolean HARDCODED_PATTERNS = false;

	/**
	 * Not final because the test switches it on.
	 */
	private static boolean HARDCODED_EDGE_PROBABILITIES = false;

	private static double HARDCODED_EDGE_PROBABILITY = 0.01;

	// Number of different expression profiles
	private static final int NUMBER_OF_PATTERNS = 3;

	// Number of objects per pattern
	private static final int NUMBER_OF_OBJECTS = 80;

	private static final double MIN_FOLD_CHANGE = -3.0;
	private static final double MAX_FOLD_CHANGE = 3;

	private static int bgObjects;

	private static double GLOBAL_MIN_SIMILARITY = 2.0;

	private static double MAX_VARIANCE = 0.7;

	private static double MIN_SIMILARITY = 0.7;

	private static final int seed = 42;

	/**
	 * Two generators with the same seed keep data draws and network draws independent.
	 */
	private static Random random = new Random(seed);
	private static Random networkRandom = new Random(seed);

	private static final double EDGE_PROBABILITY_REDUCTION_FACTOR = 1;
	private static final double SAME_PATTERN_EDGE_PROBABILITY = 0.9;

	private static final boolean UNDIRECTED_NETWORK = true;

	private static List<double[]> patternList;

	/**
	 * Indexed by pattern index, which must match the values stored in objectsPatternMap.
	 */
	private static final double[][] interClusterEdgeProbabilityMap = new double[NUMBER_OF_PATTERNS][NUMBER_OF_PATTERNS];

	private static double[] clusterToBackgroundEdgeProbabilities;
	static {
		if (!HARDCODED_EDGE_PROBABILITIES) {
			// advance the generator once before drawing probabilities
			random.nextDouble();
			for (int i = 0; i < interClusterEdgeProbabilityMap.length; i++) {
				// j starts at i so each unordered pair is drawn once, and both cells are written
				// to keep the matrix symmetric.
				for (int j = i; j < interClusterEdgeProbabilityMap[i].length; j++) {
					double prob;
					if (i == j)
						prob = SAME_PATTERN_EDGE_PROBABILITY;
					else {
						prob = random.nextDouble() * EDGE_PROBABILITY_REDUCTION_FACTOR;
						// With three patterns every off-diagonal pair hits one of these overrides,
						// so the drawn value is discarded. The draw still advances the generator,
						// and it is kept only for pattern indices above 2.
						if (i == 0 && j == 1)
							prob = 0.8;
						else if (i == 0 && j == 2)
							prob = 0.2;
						else if (i == 1 && j == 2)
							prob = 0.05;
					}
					interClusterEdgeProbabilityMap[i][j] = prob;
					interClusterEdgeProbabilityMap[j][i] = prob;
					System.out.println("Edge Probability ICluster " + i + " <-> ICluster " + j + ": " + prob);
				}
			}
			// Length must be NUMBER_OF_PATTERNS + 1, because the cluster lookup below reads index
			// cluster + 1.
			clusterToBackgroundEdgeProbabilities = new double[] { 0.2, 0.2, 0.2, 0.7 };
		} else {
			for (int i = 0; i < interClusterEdgeProbabilityMap.length; i++) {
				for (int j = 0; j < interClusterEdgeProbabilityMap.length; j++) {
					interClusterEdgeProbabilityMap[i][j] = HARDCODED_EDGE_PROBABILITY;
				}
			}
			clusterToBackgroundEdgeProbabilities = new double[] { 0.2, 0.2, 0.2, 0.2 };
		}

		// Re-seed so the data generation stream starts from the same state however many draws the
		// static block used. networkRandom keeps its own stream, so network draws never shift the
		// data draws.
		random = new Random(seed);

	}

	/**
	 * The directory is not created here and must exist before writing; a missing one ends the
	 * run with an error.
	 */
	private final static String dataDirectory = "data" + File.separator + "generated" + File.separator + "RECOMB17" + File.separator;

	private static Map<String, Integer> objectsPatternMap;

	public static void main(String[] args) throws TimeSeriesNotCompatibleException {

		double[] variance = new double[] { 0.4, 0.8, 1.2, 1.8 };
		double[] minSimilarity = new double[] { 0.9, 0.75, 0.60 };

		for (int i = 0; i < variance.length; i++) {
			double maxVar = variance[i];
			for (int j = 0; j < minSimilarity.length; j++) {
				double minSim = minSimilarity[j];
				// Reset before every run. The first similarity below 2.0 replaces it, so after the
				// run it holds the lowest object-to-pattern similarity reached.
				GLOBAL_MIN_SIMILARITY = 2.0;
				generateQualityDataSet(maxVar, minSim);
				System.out.println("Global min similarity: " + GLOBAL_MIN_SIMILARITY);
			}
		}

	}

	private static void generateQualityDataSet(double maxVar, double minSim) throws TimeSeriesNotCompatibleException {

		// 360 - 3 * 80 = 120 background objects.
		bgObjects = totalObjects - (NUMBER_OF_PATTERNS * NUMBER_OF_OBJECTS);

		System.out.println("Starting.");
		MIN_SIMILARITY = minSim;
		MAX_VARIANCE = maxVar;

		// Encodes the parameters in the file names, e.g.
		// "-patterns3-objects80-seed42-bg120-samples2-conffalse-tp5-maxVar0.4-minObjSim0.9-randomProbs-randomEdgeProb".
		String options = "-patterns" + NUMBER_OF_PATTERNS + "-objects" + NUMBER_OF_OBJECTS + "-seed" + seed + "-bg"
				+ bgObjects + "-samples" + SAMPLE_NUMBER + "-conf" + IDENTICAl_SAMPLES + "-tp" + NUMBER_OF_TIMEPOINTS
				+ "-maxVar" + maxVar + "-minObjSim" + minSim;
		options += ((HARDCODED_EDGE_PROBABILITIES) ? "-hardcodedProbs" : "-randomProbs");
		options += "-randomEdgeProb";

		System.out.println("Number of patterns: " + NUMBER_OF_PATTERNS);
		System.out.println("Number of objects: " + NUMBER_OF_OBJECTS);
		System.out.println("Number of time points: " + NUMBER_OF_TIMEPOINTS);
		System.out.println("Number of samples: " + SAMPLE_NUMBER);
		System.out.println("Max fold change: " + MAX_FOLD_CHANGE);
		System.out.println("Min fold change: " + MIN_FOLD_CHANGE);
		System.out.println("Variance: " + maxVar);
		System.out.println("Min similarity: " + minSim);
		System.out.println("Seed: " + seed);

		/*************************************************************
		 * EASY DATA SET: 3 Patterns
		 *************************************************************/

		System.out.println("Starting generating easy dataset.");
		System.out.println("#################################");
		generateEasyData(NUMBER_OF_PATTERNS, NUMBER_OF_OBJECTS, dataDirectory + "qual" + options);

	}

	/**
	 * Generate an easy data set
	 * 
	 * @param numberOfPatterns
	 *            Number of expression profiles (clusters)
	 * @param numberOfObjectsPerPattern
	 *            Number of objects per expression profile
	 * @param filename
	 *            Base name of the output files
	 * @throws TimeSeriesNotCompatibleException
	 */
	public static void generateEasyData(int numberOfPatterns, int numberOfObjectsPerPattern, String filename)
			throws TimeSeriesNotCompatibleException {
		double maxPatternSimilarity = 0.7;

		double minObjectSimilarity = MIN_SIMILARITY;
		double maxVariance = MAX_VARIANCE;

		generateDatset(numberOfPatterns, numberOfObjectsPerPattern, maxPatternSimilarity, minObjectSimilarity, filename,
				maxVariance);
	}

	/**
	 * Generate data set of medium difficulty
	 * 
	 * @param numberOfPatterns
	 *            Number of expression profiles (clusters)
	 * @param numberOfObjectsPerPattern
	 *            Number of objects per expression profile
	 * @param filename
	 *            Base name of the output files
	 * @throws TimeSeriesNotCompatibleException
	 */
	public static void generateMediumData(int numberOfPatterns, int numberOfObjectsPerPattern, String filename)
			throws TimeSeriesNotCompatibleException {

		generateDatset(numberOfPatterns, numberOfObjectsPerPattern, 0.8, 0.7, filename, 0.3);

	}

	/**
	 * Generate a difficult data set
	 * 
	 * @param numberOfPatterns
	 *            Number of expression profiles (clusters)
	 * @param numberOfObjectsPerPattern
	 *            Number of objects per expression profile
	 * @param filename
	 *            Base name of the output files
	 * @throws TimeSeriesNotCompatibleException
	 */
	public static void generateDifficultData(int numberOfPatterns, int numberOfObjectsPerPattern, String filename)
			throws TimeSeriesNotCompatibleException {

		generateDatset(numberOfPatterns, numberOfObjectsPerPattern, 0.9, 0.5, filename, 0.6);

	}

	/**
	 * Method to generate a time series data set representing multiple patterns
	 * and its objects
	 * 
	 * @param numberOfPatterns
	 *            Number of expression profiles (clusters)
	 * @param numberOfObjectsPerPattern
	 *            Number of objects per expression profile
	 * @param maxPatternSimilarity
	 *            Maximal similarity between two patterns
	 * @param minObjectSimilarity
	 *            Minimal similarity between object and its pattern
	 * @param filename
	 *            Base name of the output files
	 */
	private static void generateDatset(int numberOfPatterns, int numberOfObjectsPerPattern, double maxPatternSimilarity,
			double minObjectSimilarity, String filename, double maxVariance) throws TimeSeriesNotCompatibleException {

		// Create expression profile first
		System.out.println("Generating " + numberOfPatterns + " clusters");
		List<double[]> patterns = generatePatterns(numberOfPatterns, maxPatternSimilarity);

		// Must be a fresh map before generateObjectSetsForPatterns, which fills it only when it is
		// non-null. Background objects added afterwards get no entry.
		objectsPatternMap = new HashMap<>();

		// Create objects for each pattern
		System.out.println(String.format("Generating objects: %d per cluster", numberOfObjectsPerPattern));
		// One list entry per object, holding SAMPLE_NUMBER series. Pattern objects come first in
		// pattern order, and background sets are appended after them. The list index is the number
		// in the "obj" id.
		List<List<double[]>> objectSets = generateObjectSetsForPatterns(patterns, minObjectSimilarity, maxVariance,
				numberOfObjectsPerPattern);

		// Add background data sets
		System.out.println("Adding background data");
		addBackgroundDataSets(objectSets, maxVariance);

		// Write objects to file
		System.out.println("Writing objects to file: " + filename + ".txt");
		writeObjectSetsToFile(filename + ".txt", objectSets);

		// Write pattern to file
		System.out.println("Writing patterns to file");
		writePatternsToFile(filename + "-patterns.txt", patterns);

		generateGraphs(patterns, filename);

		System.out.println("Writing object pattern mapping to file");
		writeObjectPatternMappingToFile(filename + "-object-to-pattern.txt", objectsPatternMap);

		filename = filename + "-seed" + seed + "-samePatternEdgeProb" + SAME_PATTERN_EDGE_PROBABILITY + "-Undirected"
				+ UNDIRECTED_NETWORK + ".txt";
		System.out.println("Generating a network for the objects: " + filename);
		// The network covers every object, background included.
		generateNetworkForObjects(filename, objectSets.size());

	}

	private static List<double[]> hardcodedPatterns() {
		List<double[]> patterns = new ArrayList<>();

		// Simple
		double[] pattern1 = new double[] { 0, 2, -2, 2, 0 };
		double[] pattern2 = new double[] { 1, 2, -2, 1, 0 };
		double[] pattern3 = new double[] { 0, -2, 2, -2, 0 };

		// Fast
		double[] pattern4 = new double[] { 0, -1, 3, 0, 0.5 };
		double[] pattern5 = new double[] { 0, -3, -3, 3, 3 };

		// Late
		double[] pattern6 = new double[] { -1, -2, -1.5, 0, 0 };

		patterns.add(pattern1);
		patterns.add(pattern2);
		patterns.add(pattern3);
		patterns.add(pattern4);
		patterns.add(pattern5);
		patterns.add(pattern6);

		return patterns;
	}

	private static void generateGraphs(List<double[]> patterns, String filename) {
	}

	/**
	 * Generates random patterns, rejecting any pattern that is more similar
	 * than allowed to an already accepted one.
	 * 
	 * @param numberOfPatterns
	 *            Number of patterns to generate
	 * @param maxPatternSimilarity
	 *            Maximal similarity between two patterns
	 * @return The generated patterns
	 * @throws TimeSeriesNotCompatibleException
	 */
	private static List<double[]> generatePatterns(int numberOfPatterns, double maxPatternSimilarity)
			throws TimeSeriesNotCompatibleException {
		PearsonCorrelation pearson = new PearsonCorrelation();
		List<double[]> patterns = new ArrayList<>();
		boolean addPattern = true;
		// Rejection sampling with no attempt limit: it loops until enough patterns pass. A
		// similarity exactly equal to the maximum is still accepted.
		while (patterns.size() < numberOfPatterns) {
			double[] pattern = generatePattern(NUMBER_OF_TIMEPOINTS, MIN_FOLD_CHANGE, MAX_FOLD_CHANGE);
			for (int i = 0; i < patterns.size(); i++) {
				double similarity = pearson.calculateDataSimilarity(pattern, patterns.get(i));
				if (similarity > maxPatternSimilarity) {
					addPattern = false;
					break;
				}
			}
			if (addPattern) {
				System.out.println("Cluster " + patterns.size() + ": " + Arrays.toString(pattern));
				patterns.add(pattern);
			}
			// Reset for the next candidate.
			addPattern = true;
		}
		return patterns;
	}

	/**
	 * Method to create objects for each pattern by perturbing it a random
	 * amount. This methods takes care of a correct similarity to its pattern
	 * 
	 * @param cluster
	 *            Clusters whose prototypes are used as patterns
	 * @param minObjectSimilarity
	 *            Minimal similarity between pattern and created object
	 * @param numberOfObjects
	 *            Number of objects for each pattern
	 * @param maxVariance
	 *            Maximal allowed variance
	 * @return Mapping of the created objects to their clusters
	 * @throws TimeSeriesNotCompatibleException
	 */
	public static IClusterObjectMapping generateObjectsForClusterPrototypes(List<Cluster> cluster,
			double minObjectSimilarity, double maxVariance, int numberOfObjects)
					throws MultipleTimeSeriesSignalsForSameSampleParseException, TimeSeriesNotCompatibleException {
		List<double[]> patterns = new ArrayList<>();
		for (Cluster c : cluster) {
			patterns.add(c.getPrototype());
		}
		List<List<double[]>> tmp = generateObjectSetsForPatterns(patterns, minObjectSimilarity, maxVariance,
				numberOfObjects);

		IClusterObjectMapping res = new ClusterObjectMapping();
		int oi = 0;
		ICluster currentCluster = null;
		for (List<double[]> ts : tmp) {
			// Objects come grouped numberOfObjects per cluster. With 80, oi 0 to 79 map to cluster
			// 0 and oi 80 to cluster 1.
			if (oi % numberOfObjects == 0)
				currentCluster = cluster.get(oi / numberOfObjects);
			TimeSeriesObject obj = new TimeSeriesObject("obj" + oi, SAMPLE_NUMBER);
			int si = 0;
			for (double[] t : ts) {
				obj.addOriginalTimeSeriesToList(t, "s" + si);
				si++;
			}
			res.addMapping(obj, currentCluster, 1.0);
			oi++;
		}
		return res;
	}

	private static List<List<double[]>> generateObjectSetsForPatterns(List<double[]> patterns,
			double minObjectSimilarity, double maxVariance, int numberOfObjects)
					throws TimeSeriesNotCompatibleException {
		List<List<double[]>> objectSets = new ArrayList<>();
		// This local shadows the static totalObjects. It numbers objects obj0, obj1, ... in the
		// same order they are added, matching the "obj" + i ids written to file and used by the
		// network.
		int totalObjects = 0;
		boolean predefinedPattern = true;
		// Side effect: generateObjectSetForPattern reads patternList when predefinedPattern is
		// true, so this must be set before the loop.
		patternList = patterns;
		for (int i = 0; i < patterns.size(); i++) {
			double[] pattern = patterns.get(i);
			for (int j = 0; j < numberOfObjects; j++) {
				objectSets
						.add(generateObjectSetForPattern(pattern, minObjectSimilarity, maxVariance, predefinedPattern));
				if (objectsPatternMap != null) {
					objectsPatternMap.put("obj" + totalObjects, i);
				}
				totalObjects++;
			}
		}
		return objectSets;
	}

	private static List<double[]> generateObjectSetForPattern(double[] pattern, double minObjectSimilarity,
			double maxVariance, boolean predefinedPattern) throws TimeSeriesNotCompatibleException {
		List<double[]> objectSet = new ArrayList<>();
		PearsonCorrelation pearson = new PearsonCorrelation();
		double[] object = null;
		for (int j = 0; j < SAMPLE_NUMBER; j++) {
			int maxTries = 100000;
			// Starts below the threshold so the loop runs at least once.
			double similarity = minObjectSimilarity - 1;
			while (similarity < minObjectSimilarity) {
				object = new double[pattern.length];
				for (int i = 0; i < object.length; i++) {
					// Uniform additive noise in [-maxVariance, maxVariance). For example,
					// maxVariance 0.4 on a pattern value 2 gives a value in [1.6, 2.4).
					double variance = random.nextDouble() * maxVariance * 2 - (maxVariance);
					double val = pattern[i] + variance;
					object[i] = val;
				}
				similarity = pearson.calculateDataSimilarity(object, pattern);
				// check if similarity of the object is higher to another
				// pattern than to the one it was created for
				// only when a pattern list is provided
				if (predefinedPattern) {
					// Any other pattern that correlates better with the object forces a retry. The
					// comparison is by array reference, so a distinct array with equal values is
					// still checked.
					for (int i = 0; i < patternList.size(); i++) {
						double[] p = patternList.get(i);
						if (p != pattern) {
							double oSim = pearson.calculateDataSimilarity(object, p);
							if (oSim > similarity) {
								// -1 keeps the loop going for any threshold above -1.
								similarity = -1;
							}
						}
					}
				}
				maxTries--;
				// After 100000 failed attempts the last attempt is kept even though it is below
				// the threshold.
				if (maxTries < 0) {
					if (predefinedPattern)
						System.out.println("SSSSSSSSSSSSSSSSSSSSSSSs@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@hit");
					break;
				}
			}
			// Only objects of the given patterns lower the global minimum. A kept fallback attempt
			// can push it down to -1.
			if (predefinedPattern)
				if (similarity < GLOBAL_MIN_SIMILARITY)
					GLOBAL_MIN_SIMILARITY = similarity;
			objectSet.add(object);
		}
		return objectSet;
	}

	/**
	 * Method to create objects for each pattern by perturbing it a random
	 * amount. This methods takes care of a correct similarity to its pattern
	 * 
	 * @param patterns
	 *            Clusters to create objects for
	 * @param minObjectSimilarity
	 *            Minimal similarity between pattern and created object
	 * @param numberOfObjects
	 *            Number of objects for each pattern
	 * @param maxVariance
	 *            Maximal allowed variance
	 * @return The created objects of all patterns
	 * @throws TimeSeriesNotCompatibleException
	 */
	private static List<double[]> generateObjectsForPattern(List<double[]> patterns, double minObjectSimilarity,
			double maxVariance, double numberOfObjects) throws TimeSeriesNotCompatibleException {
		List<double[]> objects = new ArrayList<>();
		int totalObjects = 0;
		for (int i = 0; i < patterns.size(); i++) {
			int count = 0;
			// Ids here start at obj1, because the counter is incremented before it is stored.
			while (count < numberOfObjects) {
				double[] object = generateObjectForPattern(patterns.get(i), minObjectSimilarity, maxVariance);
				if (object != null) {
					objects.add(object);
					count++;
					totalObjects++;
					objectsPatternMap.put("obj" + totalObjects, i);
				}
			}
		}
		return objects;
	}

	private static void writePatternsToFile(String filename, List<double[]> patterns) {
		try {
			PrintWriter printWriter = new PrintWriter(filename);

			for (int i = 0; i < patterns.size(); i++) {
				String line = "";
				for (int j = 0; j < patterns.get(i).length; j++) {
					line += "\t" + patterns.get(i)[j];
				}
				printWriter.println(line);

			}
			printWriter.flush();
			printWriter.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void writeObjectsToFile(String filename, List<double[]> objects, boolean writeObjectId) {
		writeObjectsToFile(filename, objects, writeObjectId, false);
	}

	private static void writeObjectSetsToFile(String filename, List<List<double[]>> objectSets) {
		try {
			PrintWriter printWriter = new PrintWriter(filename);
			int id = 0;
			// Samples form the outer loop, so every object is written once per sample. The id runs
			// across samples, so 360 objects with 2 samples give id0 to id719. Each set needs at
			// least SAMPLE_NUMBER series.
			for (int k = 0; k < SAMPLE_NUMBER; k++) {
				for (int i = 0; i < objectSets.size(); i++) {
					double[] object = objectSets.get(i).get(k);
					StringBuilder sid;
					sid = new StringBuilder();

					sid.append("id" + id + "\t");
					id++;
					sid.append("sample");
					sid.append(k);
					sid.append("\tobj");
					sid.append(i);
					sid.append("\t");

					for (int j = 0; j < object.length; j++) {
						sid.append(object[j]);
						sid.append("\t");
					}

					// Drops the trailing tab.
					sid.deleteCharAt(sid.length() - 1);

					printWriter.println(sid.toString());
				}
			}
			printWriter.flush();
			printWriter.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void writeObjectsToFile(String filename, List<double[]> objects, boolean writeObjectId,
			boolean scaleZeroAndOne) {
		try {
			PrintWriter printWriter = new PrintWriter(filename);
			int id = 0;
			List<Integer> indexList = new ArrayList<>();
			for (int k = 0; k < SAMPLE_NUMBER; k++) {
				// Each sample gets a fresh random order drawn without replacement. Here "obj" + i
				// is the output position, not the source index. These draws consume the data
				// generator.
				indexList = generateIndexList(objects.size());
				for (int i = 0; i < objects.size(); i++) {
					double[] object = null;

					int index = getObject(indexList);
					double[] tmp = objects.get(index);
					object = new double[tmp.length];
					for (int x = 0; x < tmp.length; x++)
						object[x] = tmp[x];

					if (scaleZeroAndOne) {

						// Double.MIN_VALUE is the smallest positive value, so the negated maximum
						// is the lowest start.
						double max = -Double.MAX_VALUE;
						double min = Double.MAX_VALUE;

						// Get minimum and maximum value first
						for (int x = 0; x < object.length; x++) {
							if (object[x] > max) {
								max = object[x];
							}
							if (object[x] < min) {
								min = object[x];
							}
						}

						// Then scale array
						for (int x = 0; x < object.length; x++) {
							// A constant series gives max == min, so 0/0 turns every value into
							// NaN.
							object[x] = (object[x] - min) / (max - min);
						}
					}

					StringBuilder sid;
					sid = new StringBuilder();

					if (writeObjectId)
						sid.append("id" + id + "\t");
					id++;
					sid.append("sample");
					sid.append(k);
					sid.append("\tobj");
					sid.append(i);
					sid.append("\t");

					for (int j = 0; j < object.length; j++) {
						sid.append(object[j]);
						sid.append("\t");
					}

					sid.deleteCharAt(sid.length() - 1);

					printWriter.println(sid.toString());
				}
			}
			printWriter.flush();
			printWriter.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Integer> generateIndexList(int objects) {
		List<Integer> indexList = new ArrayList<>();
		for (int i = 0; i < objects; i++) {
			indexList.add(i);
		}
		return indexList;
	}

	private static int getObject(List<Integer> indexList) {
		// The list must not be empty. Removing the drawn entry makes later calls sample without
		// replacement.
		int index = random.nextInt(indexList.size());
		int objIndex = indexList.get(index);
		indexList.remove(index);
		return objIndex;
	}

	private static void writeObjectPatternMappingToFile(String filename, Map<String, Integer> patternObjectMapping) {
		try {

			PrintWriter printWriter = new PrintWriter(filename);

			// HashMap order is unspecified, so the lines come out in no fixed order.
			for (Map.Entry<String, Integer> e : patternObjectMapping.entrySet()) {
				printWriter.println(String.format("%s\t%d", e.getKey(), e.getValue()));
			}

			printWriter.flush();
			printWriter.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Generates a random pattern with a given number of time points.
	 * 
	 * @param timePoints
	 *            Number of pattern time points
	 * @param max
	 *            Maximal value in the pattern
	 * @param min
	 *            Minimal value in the pattern
	 * @return Time series of a time points
	 */
	private static double[] generatePattern(int timePoints, double max, double min) {
		double[] pattern = new double[timePoints];
		for (int i = 0; i < timePoints; i++) {
			// min + r * (max - min) lies between the two bounds whichever order they are passed
			// in. With MIN_FOLD_CHANGE and MAX_FOLD_CHANGE it falls between -3 and 3.
			pattern[i] = min + random.nextDouble() * (max - min);
		}
		return pattern;
	}

	/**
	 * Creates an object time series for a given pattern
	 * 
	 * @param pattern
	 *            Pattern that should be used to create an object
	 * @param similarityTreshold
	 *            Lowest similarity to pattern
	 * @param maxVariance
	 *            Maximal variance allowed
	 * @return Perturbed pattern with at least similarityTreshold to the
	 *         pattern, or the last attempt if too many tries failed
	 * @throws TimeSeriesNotCompatibleException
	 */
	private static double[] generateObjectForPattern(double[] pattern, double similarityTreshold, double maxVariance)
			throws TimeSeriesNotCompatibleException {
		// Starts below the threshold so the loop runs at least once.
		double similarity = similarityTreshold - 1;

		double upperVariance = 1 + maxVariance;
		double lowerVariance = 1 - maxVariance;

		PearsonCorrelation pearson = new PearsonCorrelation();
		double[] object = null;

		int maxTries = 1000;

		while (similarity < similarityTreshold) {
			object = new double[pattern.length];
			// The first point is a random integer from 0 to 200 and does not come from the
			// pattern.
			object[0] = random.nextInt(201);
			for (int i = 1; i < object.length; i++) {
				// Multiplicative factor in [1 - maxVariance, 1 + maxVariance). With maxVariance 0
				// every point but the first equals the pattern.
				double val = pattern[i] * (lowerVariance + random.nextDouble() * (upperVariance - lowerVariance));

				object[i] = val;
			}

			similarity = pearson.calculateDataSimilarity(object, pattern);

			maxTries--;
			// After 1001 attempts the last attempt is returned whatever its similarity.
			if (maxTries < 0)
				return object;
		}
		return object;
	}

	/**
	 * Convert expression data to fold change pattern
	 * 
	 * @param data
	 *            Expression data
	 * @return Fold change pattern of the given data array
	 */
	private static double[] calculatePattern(int[] data) {
		double[] fChange = new double[data.length];
		fChange[0] = 0;
		for (int i = 1; i < data.length; i++) {
			// log2 fold change, e.g. 10 to 40 gives log2(4) = 2. A zero on either side gives 0
			// instead of an infinite or undefined log.
			if (data[i - 1] != 0 && data[i] != 0)
				fChange[i] = Math.log10((double) data[i] / data[i - 1]) / Math.log10(2);
			else
				fChange[i] = 0;
		}
		return fChange;
	}

	private static void addBackgroundData(List<double[]> objects) throws TimeSeriesNotCompatibleException {
		for (int i = 0; i < bgObjects; i++) {
			double[] pattern = generatePattern(NUMBER_OF_TIMEPOINTS, MIN_FOLD_CHANGE, MAX_FOLD_CHANGE);
			objects.add(generateObjectForPattern(pattern, 0.95, 0));
		}
	}

	private static void addBackgroundDataSets(List<List<double[]>> objectSets, double maxVariance)
			throws TimeSeriesNotCompatibleException {
		boolean predefinedPattern = false;
		for (int i = 0; i < bgObjects; i++) {
			// Background patterns always have NUMBER_OF_TIMEPOINTS points. With predefinedPattern false they skip the
			// check against other patterns and never touch GLOBAL_MIN_SIMILARITY.
			double[] pattern = generatePattern(NUMBER_OF_TIMEPOINTS, MIN_FOLD_CHANGE, MAX_FOLD_CHANGE);
			objectSets.add(generateObjectSetForPattern(pattern, 0.9, maxVariance, predefinedPattern));
		}
	}

	private static void generateNetworkForObjects(String filename, int totalObjects) {

		try {

			Map<String, Integer> nodeDegrees = new HashMap<>();

			PrintWriter printWriter = new PrintWriter(filename);

			Set<Pair<Integer, Integer>> edges = new HashSet<>();
			// Each unordered pair is visited once, with j from i on, so its edge chance is p.
			for (int i = 0; i < totalObjects; i++) {
				for (int j = i; j < totalObjects; j++) {

					String object1 = "obj" + i;
					String object2 = "obj" + j;
					Pair<Integer, Integer> pair = Pair.of(Math.min(i, j), Math.max(i, j));

					if (!edges.contains(pair)) {

						// Randomly swaps which endpoint is written first. The pair key stays
						// ordered by index.
						if (networkRandom.nextDouble() >= 0.5) {
							String tmp = object1;
							object1 = object2;
							object2 = tmp;
						}

						// Background objects are never put into objectsPatternMap, so a null
						// cluster means background. Index 0 of
						// clusterToBackgroundEdgeProbabilities is background to background, and
						// index c+1 is pattern c to background.
						Integer cluster1 = objectsPatternMap.get(object1);
						Integer cluster2 = objectsPatternMap.get(object2);

						double probability;

						if (HARDCODED_EDGE_PROBABILITIES) {
							probability = HARDCODED_EDGE_PROBABILITY;
						} else if (object1.equals(object2))
							probability = 1;
						else if (cluster1 != null && cluster2 != null)
							probability = interClusterEdgeProbabilityMap[cluster1][cluster2];
						else if (cluster1 == null && cluster2 == null)
							probability = clusterToBackgroundEdgeProbabilities[0];
						else if (cluster1 == null)
							probability = clusterToBackgroundEdgeProbabilities[cluster2 + 1];
						else
							probability = clusterToBackgroundEdgeProbabilities[cluster1 + 1];

						// <= means a probability of 1 always yields an edge, since nextDouble is
						// below 1.
						if (networkRandom.nextDouble() <= probability) {

							String line = object1 + "\t" + object2;
							printWriter.println(line);
							edges.add(pair);

							if (!nodeDegrees.containsKey(object1))
								nodeDegrees.put(object1, 0);
							if (!nodeDegrees.containsKey(object2))
								nodeDegrees.put(object2, 0);

							nodeDegrees.put(object1, nodeDegrees.get(object1) + 1);
							nodeDegrees.put(object2, nodeDegrees.get(object2) + 1);

						}
					}
				}
			}
			printWriter.flush();
			printWriter.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void testNormalityOfNodeDegrees() throws IOException {
		// Unseeded, but with probability 1 the result does not depend on the draws.
		networkRandom = new Random();
		HARDCODED_EDGE_PROBABILITIES = true;
		HARDCODED_EDGE_PROBABILITY = 1.0;
		totalObjects = 20;
		objectsPatternMap = new HashMap<>();
		for (int i = 0; i < totalObjects; i++) {
			// These cluster values are not read, because the hardcoded probability takes
			// precedence.
			objectsPatternMap.put("obj" + i, (i + 1) / 10);
		}
		generateNetworkForObjects("network_test_node_degrees_total_graph.txt", totalObjects);

		TiCoNENetworkImpl network = TiCoNENetworkImpl.parseFromFile("test", false,
				new File("network_test_node_degrees_total_graph.txt"));
		network.initNodeDegreesUndirected();
		for (int i : network.getNodeDegreesUndirected())
			Assert.assertEquals(totalObjects, i);
	}
}
