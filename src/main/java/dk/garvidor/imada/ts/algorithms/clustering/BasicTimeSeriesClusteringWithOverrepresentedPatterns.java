/*
 * Clusters a list of time series into patterns and scores each pattern with permutation p-values,
 * while keeping a chain of history entries for its edits. The constructor computes conformity over
 * the data and stores the similarity, permutation, discretization and clustering strategies.
 * doIteration then runs either a full initial clustering or a refine-and-reassign pass over the
 * current mapping, and both paths end by recomputing total RSS and p-values against permuted
 * datasets. The editing methods change the shared PatternObjectMapping, recompute total RSS and
 * append a history entry, or roll the mapping back to the latest entry when interrupted. A shared
 * Progress status is polled throughout, and once it reports stopped the work aborts through
 * InterruptedException.
 */
package dk.garvidor.imada.ts.algorithms.clustering;

import dk.garvidor.imada.ts.algorithms.refinement.RefinePatternMean;
import dk.garvidor.imada.ts.algorithms.similarity.MultipleSimilarity;
import dk.garvidor.imada.ts.algorithms.splitpattern.SplitPatternContainer;
import dk.garvidor.imada.ts.algorithms.suggestpatterns.ClusteringTransition;
import dk.garvidor.imada.ts.algorithms.tsdata.TimeSeriesData;
import dk.garvidor.imada.ts.algorithms.utilities.Conformity;
import dk.garvidor.imada.ts.algorithms.utilities.MergePatterns;
import dk.garvidor.imada.ts.algorithms.utilities.MyParallel;
import dk.garvidor.imada.ts.algorithms.utilities.PatternHistory;
import dk.garvidor.imada.ts.algorithms.utilities.ProgramState;
import dk.garvidor.imada.ts.algorithms.utilities.Progress;
import dk.garvidor.imada.ts.algorithms.utilities.StatsCalculation;
import dk.garvidor.imada.ts.algorithms.utilities.Utility;
import dk.garvidor.imada.ts.api.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ts.api.IClustering;
import dk.garvidor.imada.ts.api.IDiscretizePattern;
import dk.garvidor.imada.ts.api.IPermutateDataset;
import dk.garvidor.imada.ts.api.IRefinePattern;
import dk.garvidor.imada.ts.api.ISimilarity;
import dk.garvidor.imada.ts.api.ISplitPattern;
import dk.garvidor.imada.ts.api.ISuggestNewPattern;
import dk.garvidor.imada.ts.api.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ts.api.Pattern;
import dk.garvidor.imada.ts.api.PatternObjectMapping;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * BasicTimeSeriesClusteringWithOverrepresentedPatterns is a class that contains most of the logic that is used throughout the application. This class
 * fetches all the different sub algorithms and uses them to execute an iteration in the clustering algorithm.
 * The objects are initialized through the input of their interface.
 *  
 *  @see dk.garvidor.imada.ts.api.ITimeSeriesClusteringWithOverrepresentedPatterns
 *
 */
public class BasicTimeSeriesClusteringWithOverrepresentedPatterns implements ITimeSeriesClusteringWithOverrepresentedPatterns {

	/**
	 * Number of permuted datasets scored after the first iteration;
	 * refinementPermutationIterations plays the same role for every later iteration.
	 */
	private int clusteringPermutationIterations;
	private int refinementPermutationIterations;
	/**
	 * Length of the first object's exact pattern, taken at construction; it is only stored and
	 * written out by saveState.
	 */
	private int timepoints;

	/**
	 * Stays false when the constructor exits early on bad input or an interrupt, which makes
	 * doIteration return null.
	 */
	private boolean initialized = false;
	private final static boolean printToFiles = false;

	/**
	 * The current clustering; each iteration, history move and rollback replaces this reference,
	 * so callers should not hold on to an old one.
	 */
	private PatternObjectMapping patternObjectMapping;
	private IPermutateDataset permutationFunction;
	private List<TimeSeriesData> timeSeriesDatas;
	private IRefinePattern refinePatternFunction;
	private IDiscretizePattern discretizePatternFunction;
	private int numberOfInitialClusters;

	/**
	 * Head of the history chain; saveHistory links each new entry to this one, and rollbacks read
	 * the mapping back from it.
	 */
	private PatternHistory currentHistory = null;

	private Progress progress;

	/**
	 * Chooses between clustering from scratch and refining the existing patterns; it also decides
	 * which permutation count and which permutation path the p-value code uses.
	 */
	private boolean firstIteration;
	private ISimilarity simFunc;
	private IClustering initialClusteringInterface;
	private double totalRSS;

	/**
	 * This constructor initializes this object with all the sub algorithm
	 * classes that this class needs in order to cluster a time series dataset.
	 * Note that this class does the fetching of data to the TimeSeriesData
	 * objects, through the preprocessor class.
	 * 
	 * @param timeSeriesData
	 *            An object which has instantiated an object that implements
	 *            AbstractTimeSeriesPreprocessor.
	 */
	public BasicTimeSeriesClusteringWithOverrepresentedPatterns(AbstractTimeSeriesPreprocessor timeSeriesData, ISimilarity simFunc,
			IPermutateDataset permutationFunction, int numberOfPermutations, int numberOfInitialClusters,
			IDiscretizePattern discretizePatternFunction, IClustering initialClusteringInterface, int numberOfRefinementPermutations) {

		// Any invalid argument leaves the object uninitialized instead of throwing;
		// numberOfRefinementPermutations is not checked here.
		if( timeSeriesData == null || simFunc == null || permutationFunction == null || numberOfInitialClusters < 1 ||
				numberOfPermutations < 0 || discretizePatternFunction == null || initialClusteringInterface == null ) {
			// error exit
			return;
		}
		this.timeSeriesDatas = timeSeriesData.getTimeSeriesDatas();
		// An empty list or a null first element leaves timepoints at zero.
		if( timeSeriesDatas.size() > 0 && timeSeriesDatas.get(0) != null) {
			this.timepoints = timeSeriesDatas.get(0).getExactPattern().length;
		}

		try {
			// Conformity is computed once over the real data before any clustering; an interrupt
			// here also leaves the object uninitialized.
			Conformity.calculateAllSetsConformity(timeSeriesDatas, simFunc);
		} catch (InterruptedException ie) {
			return;
		}

		this.permutationFunction = permutationFunction;
		this.discretizePatternFunction = discretizePatternFunction;
		this.numberOfInitialClusters = numberOfInitialClusters;
		this.initialClusteringInterface = initialClusteringInterface;

		this.progress = Utility.getProgress();

		this.clusteringPermutationIterations = numberOfPermutations;
		this.refinementPermutationIterations = numberOfRefinementPermutations;
		//Interfaces
		this.refinePatternFunction = new RefinePatternMean();

		this.firstIteration = true;
		this.simFunc = simFunc;

		this.patternObjectMapping = new PatternObjectMapping();
		this.initialized = true;
		this.totalRSS = 0.0;

	}

	/**
	 * Fields stay null until restoreState fills them, so no other method should be called before
	 * that.
	 */
	public BasicTimeSeriesClusteringWithOverrepresentedPatterns() {
		// empty object for restoring from file
	}

	@Override
	public Progress getProgress() {
		return progress;
	}

	@Override
	public boolean addPattern(Pattern pattern) {

		// A history entry is written only when the mapping accepts the pattern, so a rejected
		// pattern leaves no entry to undo.
		if( patternObjectMapping.addPattern(pattern)) {
			saveHistory("Added predefined pattern.");

			return true;
		}

		return false;
	} // addPattern( )

	@Override
	public void setPermutationFunction(IPermutateDataset permutationFunction) { 

		this.permutationFunction = permutationFunction; 

	} // setPermutationFunction( )

	@Override
	public SplitPatternContainer splitPattern(ISplitPattern splitPatternFunction, Pattern pattern) {
		// Only proposes the split: the RSS is computed for the new patterns, but the mapping is
		// not touched until applySplittedPatterns is called with this container.
		final SplitPatternContainer splitPatternContainer = splitPatternFunction.splitPattern(pattern);
		try {
			StatsCalculation.calculateAllPatternsRSS(splitPatternContainer.getNewPatterns());
		} catch (InterruptedException e) {
			return null;
		}
		return splitPatternContainer;
	} // splitPattern( )

	@Override
	public void applySplittedPatterns(ISplitPattern splitPatternFunction,
			SplitPatternContainer splitPatternContainer) {
		splitPatternFunction.applyNewPatterns(splitPatternContainer);
		try {
			// After applying, total RSS is recomputed over the whole mapping; on interrupt the
			// mapping is replaced by the one stored in the latest history entry and no new entry
			// is saved.
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			return; // error exit
		}
		saveHistory("Splitting pattern.");

	} // applySplittedPatterns( )

	@Override
	public PatternHistory getHistory() { return currentHistory; }

	@Override
	public void updateHistory(PatternHistory patternHistory) {
		currentHistory = patternHistory;
		patternObjectMapping = patternHistory.getPatternObjectMapping();		
	} // updateHistory( )

	@Override
	public ClusteringTransition suggestNewPatterns(ISuggestNewPattern suggestNewPatternFunction) {
		// Like splitPattern, this only proposes: RSS is computed on the transition's new mapping,
		// and the live mapping changes only in applySuggestedPatterns.
		final ClusteringTransition clusteringTransition = suggestNewPatternFunction.suggestNewPatterns(patternObjectMapping); 
		try {
			StatsCalculation.calculateAllPatternsRSS(clusteringTransition.getNewPatternObjectMapping());
		} catch (InterruptedException e) {
			return null;
		}
		return clusteringTransition;
	}

	@Override
	public PatternObjectMapping applySuggestedPatterns( ISuggestNewPattern suggestNewPatternFunction, ClusteringTransition suggestPatternsContainer) {
		suggestNewPatternFunction.applyNewPatterns(suggestPatternsContainer); 
		try {
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			// On interrupt this returns the rolled-back mapping, not the partially applied one.
			return patternObjectMapping; // error exit
		}

		saveHistory("Suggested new patterns.");

		return patternObjectMapping;
	}	

	@Override
	public PatternObjectMapping doIteration(List<Pattern> patterns) {
		if( !initialized ) return null;

		// progress.start() comes before either path because both poll the progress status to
		// detect a stop request.
		progress.start();

		long time = System.currentTimeMillis();

		try {
			if (firstIteration) {
				firstIteration();
			} else {
				followingIterations();
			}
		} catch (InterruptedException e) {
			// A stopped run returns null and saves no history, so the history head still holds the
			// last completed state.
			return null;
		}

		// Whole seconds, then integer divisions: 7265 seconds prints as 121 minutes and 2 hours.
		long totalTime = (System.currentTimeMillis() - time) / 1000;
		System.out.println("One complete iteration: " + totalTime + " seconds");
		System.out.println((totalTime / 60) + " minutes");
		System.out.println((totalTime / 60 / 60) + " hours");

		saveHistory("Execution of one iteration.");

		return this.patternObjectMapping;
	} // doIteration( )

	@Override
	public double getTotalRSS() {
		return totalRSS;
	}

	@Override
	public void deleteData(Pattern pattern, PatternObjectMapping.DELETE_METHOD deleteMethod) {
		// -1.0 lies outside the range calculatePatternsPValues produces (a count divided by the
		// permutation count, so 0 to 1), which marks the old p-values as no longer computed.
		pattern.setPearsonPValue(-1.0);
		pattern.setRssPValue(-1.0);
		patternObjectMapping.deleteData(pattern, deleteMethod); // delete pattern, objects, or both

		// save the current clustering
		String note = "";
		switch (deleteMethod) {
		case BOTH_PATTERN_AND_OBJECTS:
			note = "Deleted pattern and objects.";
			break;
		case ONLY_OBJECTS:
			note = "Deleted objects";
			break;
		case ONLY_PATTERN:
			note = "Deleted pattern";
			break;
		// An unknown delete method leaves the history note empty.
		default:
			break;
		}

		try {
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			return; // error exit
		}

		saveHistory(note);
	} // deleteData( )

	@Override
	public void deleteObjectsFromPattern(Pattern pattern, List<TimeSeriesData> timeSeriesDatas) {
		// The p-values are reset because the pattern has lost objects and its old permutation
		// scores no longer match its contents.
		patternObjectMapping.deleteObjectsFromPattern(pattern, timeSeriesDatas);
		pattern.setPearsonPValue(-1.0);
		pattern.setRssPValue(-1.0);

		try {
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			return; // error exit
		}

		saveHistory("Deleted objects from pattern #" + pattern.getPatternNumber());
	} // deleteObjectsFromPattern( )


	@Override
	public void deleteObjectsFromPatterns(List<Pattern> patternList, List<TimeSeriesData> timeSeriesDatas) {
		// Every listed pattern loses the same set of objects and has its p-values reset; total RSS
		// and history are updated once, after the whole loop.
		for (int i = 0; i < patternList.size(); i++) {
			final Pattern p = patternList.get(i);
			p.setPearsonPValue(-1.0);
			p.setRssPValue(-1.0);
			patternObjectMapping.deleteObjectsFromPattern(patternList.get(i), timeSeriesDatas);
		}

		try {
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			return; // error exit
		}

		saveHistory("Deleted objects from all patterns");
	} // deleteObjectsFromPatterns( )

	@Override
	public void mergePatterns(List<Pattern> patternsToMerge) { 

		// The merge uses the same refinement, discretization and similarity functions as the
		// iterations, so a merged pattern is built the way refinePatterns builds one.
		MergePatterns.mergePatterns(patternsToMerge, this.patternObjectMapping, this.discretizePatternFunction, this.simFunc, 
				this.refinePatternFunction);

		try {
			this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		} catch (InterruptedException ie) {
			// discard the changes
			patternObjectMapping = currentHistory.getPatternObjectMapping();
			return; // error exit
		}

		saveHistory("Merging patterns");

	} // mergePatterns( )

	/**
	 * Each entry keeps a link to the previous head, so repeated calls form a chain that getHistory
	 * and updateHistory can walk.
	 */
	private void saveHistory(String note) {
		PatternHistory patternHistory = new PatternHistory(currentHistory, patternObjectMapping, note);		
		currentHistory = patternHistory;
	}

	/**
	 * 
	 * Execute all the steps in an iteration. First, refine the patterns, by
	 * throwing out all objects and only keeping patterns, and reassign the objects.
	 * Then calculate the RSS and Pearson correlation for the permuted patterns.
	 * 
	 */
	private void followingIterations() throws InterruptedException {
		// Objects are taken from the current mapping, not from the original data list, so objects
		// deleted earlier stay out of the reassignment.
		Pattern.startCounting();
		List<TimeSeriesData> timeSeriesDataArrayList = new ArrayList<>();
		Iterator<String> timeSeriesDataIterator = patternObjectMapping.objectIterator();
		while (timeSeriesDataIterator.hasNext()) {
			timeSeriesDataArrayList.add(patternObjectMapping.getTimeSeriesData(timeSeriesDataIterator.next()));
		}

		Iterator<Pattern> patternIterator = patternObjectMapping.patternIterator();
		List<Pattern> patterns = new ArrayList<>();
		while (patternIterator.hasNext()) {
			Pattern pattern = patternIterator.next();
			// Patterns with no objects are dropped unless flagged keep, so a pattern emptied by
			// the last assignment disappears in this pass.
			if (patternObjectMapping.getPatternsData(pattern).size() > 0 || pattern.getKeep()) {
				patterns.add(pattern);
			}
		}

		// The stop check comes before refinement because refinePatterns itself never polls the
		// progress status.
		if (!Utility.getProgress().getStatus()) throw new InterruptedException("Stopped");
		patterns = refinePatterns(patterns);
		// Reassignment builds a brand-new mapping from the refined Pattern instances, replacing
		// the old one along with its pattern objects.
		patternObjectMapping = assignTimeSeriesDataToPatterns(patterns, timeSeriesDataArrayList);

		// With 20 refinement permutations the progress becomes 0.05; the zero check avoids
		// dividing by zero and sets full progress instead.
		double actualProgress = 1.0 / refinementPermutationIterations;
		if (refinementPermutationIterations == 0) actualProgress = 1.0;
		progress.updateProgress(actualProgress, "Calculating p-values");

		// Counting is stopped while the p-values are computed, so the temporary Pattern copies
		// built for each permutation are created with counting off; it is turned back on
		// afterwards.
		Pattern.stopCounting();
		this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		calculatePValues2(patterns);
		Pattern.startCounting();

	} // followingIterations( )

	private void firstIteration() throws InterruptedException {
		if (!progress.getStatus()) throw new InterruptedException("Stopped");
		// The global pattern count and the shared history are reset because this path rebuilds the
		// clustering from the full original data.
		Pattern.resetPatternCount();
		Pattern.startCounting();
		PatternHistory.resetHistory();

		progress.updateProgress(0.1, "Finding initial clustering.");
		this.patternObjectMapping = initialClusteringInterface.findClusters(timeSeriesDatas, numberOfInitialClusters);

		if (!progress.getStatus()) throw new InterruptedException("Stopped");

		Iterator<Pattern> patternIterator = patternObjectMapping.patternIterator();
		List<Pattern> patterns = new ArrayList<>();
		while (patternIterator.hasNext()) {
			Pattern p = patternIterator.next();
			patterns.add(p);
		}

		// With 100 clustering permutations the progress becomes 0.01; zero permutations gives 1.0.
		double actualProgess = 1.0 / clusteringPermutationIterations;
		if (clusteringPermutationIterations == 0) actualProgess = 1.0;
		progress.updateProgress(actualProgess, "Calculating p-values.");
		if (!progress.getStatus()) throw new InterruptedException("Stopped");

		Pattern.stopCounting();
		this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);
		calculatePValues2(patterns);      
		Pattern.startCounting();

		// Cleared only after calculatePValues2 returns, so the p-values for this first pass still
		// use the clustering permutation count and the recluster-from-scratch permutation path.
		firstIteration = false;
	}

	private List<Pattern> refinePatterns(List<Pattern> patterns) {
		List<Pattern> tempPatterns = new ArrayList<>();
		for (int i = 0; i < patterns.size(); i++) {
			final Pattern p = patterns.get(i);
			double[] refinedPattern;
			// Kept patterns retain their vector exactly; every other pattern is recomputed from
			// its current objects and then discretized.
			if(p.getKeep()) {
				refinedPattern = p.getPattern();
			} else {
				refinedPattern = refinePatternFunction.refinePattern(patternObjectMapping.getPatternsData(p));
				refinedPattern = discretizePatternFunction.discretizePattern(refinedPattern);
			}

			// A new Pattern instance keeps the old number and keep flag but none of the object
			// links, which lets assignTimeSeriesDataToPatterns build the mapping afresh.
			Pattern pattern = new Pattern(refinedPattern, p.getPatternNumber(), p.getKeep());
			tempPatterns.add(pattern);
		}
		return tempPatterns;
	} // refinePatterns( )

	private PatternObjectMapping assignTimeSeriesDataToPatterns(List<Pattern> patterns, final List<TimeSeriesData> timeSeriesDatas) throws InterruptedException {
		PatternObjectMapping patternObjectMapping = new PatternObjectMapping();
		// add all patterns set to "keep" to the mapping. The rest will be added automatically when adding data to them
		for (Pattern p : patterns) {
			if (p.getKeep()) {
				patternObjectMapping.addPattern(p);
			} 
		}

		List<Integer> params = new ArrayList<>();
		for (int i=0; i < timeSeriesDatas.size(); i++) params.add(i);

		// Each index is processed as a separate task, and all writes to shared state go through
		// the synchronized helpers below, which lock on this object.
		MyParallel.For(params, new MyParallel.Operation<Integer>() {
			@Override
			public void perform(Integer pParameter) {
				final TimeSeriesData timeSeriesData = timeSeriesDatas.get(pParameter);
				// A task that sees the stopped status simply returns, and the check after the loop
				// turns that into an InterruptedException.
				if (!Utility.getProgress().getStatus()) {
					return; // error exit
				}
				Pattern mostSimilarPattern = findMostSimilarPattern(timeSeriesData, patterns);
				// The similarity is computed a second time for the chosen pattern so it can be
				// stored on the object and in the mapping.
				double similarity = MultipleSimilarity.calculateObjectPatternAverageSimilarity(simFunc, timeSeriesData, mostSimilarPattern);
				addExpressionToPattern(mostSimilarPattern);
				timeSeriesData.updateNearestPattern(mostSimilarPattern, similarity);
				addMappingToPOM(patternObjectMapping, timeSeriesData, mostSimilarPattern, similarity);
			}
		});

		if( !Utility.getProgress().getStatus() ) 
			throw new InterruptedException("Stopped");

		return patternObjectMapping;
	} // assignTimeSeriesDataToPatterns( )

	/**
	 * Synchronized because parallel assignment tasks write into the same mapping.
	 */
	private synchronized void addMappingToPOM(PatternObjectMapping patternObjectMapping, TimeSeriesData tsd, Pattern pattern, double similarity) {
		patternObjectMapping.addMapping(tsd, pattern, similarity);
	}

	/**
	 * Synchronized so that concurrent tasks do not lose increments to the same pattern's count.
	 */
	private synchronized void addExpressionToPattern(Pattern pattern) {
		pattern.addExpressionToPattern();
	}

	/**
	 * Finds the most similar pattern to this timeSeriesData
	 */
	private Pattern findMostSimilarPattern(TimeSeriesData timeSeriesData, List<Pattern> patterns) {
		Pattern mostSimilarPattern = null;
		// Starting at the lowest finite double lets any finite similarity win. The strict
		// comparison keeps the earliest pattern on a tie, and an empty list returns null.
		double similarityToNearestPattern = -Double.MAX_VALUE;
		for (Pattern p : patterns) {
			double similarity = MultipleSimilarity.calculateObjectPatternAverageSimilarity(simFunc, timeSeriesData, p);
			if (similarity > similarityToNearestPattern) {
				mostSimilarPattern = p;
				similarityToNearestPattern = similarity;
			}
		}
		return mostSimilarPattern;
	}


	@Override
	public PatternObjectMapping getPatternObjectMapping() {
		return this.patternObjectMapping;
	}

	private Map<String, List<Integer>> findPermutatedClusters(
			double[][] permutatedTimeSeriesData,
			Map<String, List<Integer>> patternHashMap, int iteration) {
		List<TimeSeriesData> timeSeriesDataArrayList = new ArrayList<TimeSeriesData>();
		for (int i = 0; i < permutatedTimeSeriesData.length; i++) {
			// Synthetic objects are named obj0, obj1 and so on, and each copies the first real
			// object's deviation pseudocount.
			String objectName = "obj"+i;
			final TimeSeriesData tsd = new TimeSeriesData(objectName, permutatedTimeSeriesData[i]);
			tsd.setPseudoCountToDeviation(timeSeriesDatas.get(0).getDeviationPseudoCount());
			timeSeriesDataArrayList.add(tsd);
			timeSeriesDataArrayList.get(i).setExactPattern(permutatedTimeSeriesData[i]);
		}
		progress.updateProgress(progress.getProgress(),"Finding permuted clusters. Iteration "+iteration+" of "+clusteringPermutationIterations+".");
		PatternObjectMapping patternObjectMapping = initialClusteringInterface.findClusters(timeSeriesDataArrayList, numberOfInitialClusters);
		// Returns null on a stop request; otherwise it adds each clustered pattern's represented
		// count to the list kept under that pattern's string form, creating the list on first
		// sight.
		if (!progress.getStatus()) return null;
		{
			Iterator<Pattern> patternIterator = patternObjectMapping.patternIterator();
			List<Pattern> patterns = new ArrayList<Pattern>();
			while (patternIterator.hasNext()) {
				patterns.add(patternIterator.next());
			}
			for (Pattern pattern: patterns) {
				if (patternHashMap.containsKey(pattern.toString())) {
					patternHashMap.get(pattern.toString()).add(pattern.getNumberOfTimesRepresented());
				} else {
					List<Integer> numberOfTimesRepresented = new ArrayList<Integer>();
					numberOfTimesRepresented.add(pattern.getNumberOfTimesRepresented());
					patternHashMap.put(pattern.toString(), numberOfTimesRepresented);
				}
			}
		}
		return patternHashMap;
	}

	private List<Pattern> findPermutedPatternsInfo(List<Pattern> patternList, Map<Pattern, List<TimeSeriesData>> patternListMap) throws InterruptedException {
		// The first iteration reclusters each permuted dataset from scratch, while later
		// iterations keep the current pattern shapes and only reassign the permuted objects to
		// them.
		if (firstIteration) {
			return findNewPatternsInfo(patternListMap);
		} else {
			return findOldPatternsInfo(patternList, patternListMap);
		}

	}

	/**
	 * Synchronized because the map is a plain HashMap filled by parallel tasks; the first object
	 * for a pattern creates that pattern's list.
	 */
	private synchronized void addPermutedObjectToMapping(Map<Pattern, List<TimeSeriesData>> patternListMap, Pattern mostSimilarPattern, TimeSeriesData tsd) {
		if( patternListMap.containsKey(mostSimilarPattern)) {
			patternListMap.get(mostSimilarPattern).add(tsd);
		} else {
			List<TimeSeriesData> timeSeriesDatas = new ArrayList<TimeSeriesData>();
			timeSeriesDatas.add(tsd);
			patternListMap.put(mostSimilarPattern, timeSeriesDatas);
		}
	}

	private List<Pattern> findOldPatternsInfo(List<Pattern> patternList, Map<Pattern, List<TimeSeriesData>> patternListMap) throws InterruptedException {

		// The whole original dataset is permuted, not only the objects currently in the mapping.
		final List<TimeSeriesData> permutedData = permutationFunction.permutateDataset(timeSeriesDatas);

		List<Pattern> tempPatterns = new ArrayList<Pattern>();
		for (Pattern p: patternList) {
			// Fresh copies of the pattern vectors receive the permuted objects, so the expression
			// counts added here never touch the real patterns.
			tempPatterns.add(new Pattern(p.getPattern()));
		}

		List<Integer> params = new ArrayList<Integer>();
		for (int i=0; i < permutedData.size(); i++) params.add(i);

		MyParallel.For(params, new MyParallel.Operation<Integer>() {
			@Override
			public void perform(Integer pParameter) {
				final TimeSeriesData tsd = permutedData.get(pParameter);  
				Pattern mostSimilarPattern = findMostSimilarPattern(tsd, tempPatterns);
				addExpressionToPattern(mostSimilarPattern);
				addPermutedObjectToMapping(patternListMap, mostSimilarPattern, tsd);
				if (!Utility.getProgress().getStatus()) {return;} // error exit
			}});

		if (!Utility.getProgress().getStatus()) throw new InterruptedException("Stopped"); // error exit

		return tempPatterns;
	}

	private List<Pattern> findNewPatternsInfo(Map<Pattern, List<TimeSeriesData>> patternListMap) throws InterruptedException {
		List<TimeSeriesData> timeSeriesDataArrayList = permutationFunction.permutateDataset(this.timeSeriesDatas);

		// Conformity is recomputed on the permuted data because clustering from scratch depends on
		// it, just as the constructor computes it for the real data.
		Conformity.calculateAllSetsConformity(timeSeriesDataArrayList, simFunc);

		PatternObjectMapping patternObjectMapping = initialClusteringInterface.findClusters(timeSeriesDataArrayList,numberOfInitialClusters);
		Iterator<Pattern> patternIterator = patternObjectMapping.patternIterator();
		List<Pattern> tempPatterns = new ArrayList<Pattern>();
		while (patternIterator.hasNext()) {
			final Pattern pattern = patternIterator.next();
			tempPatterns.add(pattern);
			List<TimeSeriesData> timeSeriesDataList = patternObjectMapping.getPatternsData(pattern);
			patternListMap.put(pattern, timeSeriesDataList);	
			// The stop check runs once per clustered pattern, after that pattern's objects have
			// been recorded.
			if (!Utility.getProgress().getStatus()) throw new InterruptedException("Stopped");	
		}

		return tempPatterns;
	}

	private void findPatternsRSSAndPearson(List<Pattern> patternList,
			Map<Pattern, List<TimeSeriesData>> patternListMap,
			List<List<double[]>> rssValues, List<List<double[]>> pearsonValues) {
		List<double[]> rssValuesForCurrentIt = new ArrayList<double[]>();
		List<double[]> pearsonValuesForCurrentIt = new ArrayList<double[]>();

		for (Pattern p: patternList) {
			List<TimeSeriesData> timeSeriesDataList = new ArrayList<TimeSeriesData>();
			// Patterns that received no permuted objects are skipped, so each permutation
			// contributes only its non-empty clusters.
			if (patternListMap.containsKey(p)) {
				timeSeriesDataList = patternListMap.get(p);
				double[] values = StatsCalculation.calculatePatternRSSAndPearson(p, timeSeriesDataList);
				final double timesRepresented = (double) timeSeriesDataList.size();
				if (timeSeriesDataList.size() != p.getNumberOfTimesRepresented()) {
					System.out.println("This can not be used - tsSize: " + timeSeriesDataList.size() + ", num: " + p.getNumberOfTimesRepresented());
				}
				// RSS is negated so that a larger value means a better fit in both lists, which
				// lets findNumberOfTimesBetterValues compare them the same way. Each pair holds
				// the cluster size and the score.
				rssValuesForCurrentIt.add(new double[]{timesRepresented, -values[0]});
				pearsonValuesForCurrentIt.add(new double[]{timesRepresented, values[1]});
			}
		}
		// Exactly one inner list is appended per permutation, which is what makes the outer list
		// size equal the permutation count.
		rssValues.add(rssValuesForCurrentIt);
		pearsonValues.add(pearsonValuesForCurrentIt);
	}

	private void calculatePatternsPValues(List<Pattern> patternList,
			List<List<double[]>> rssValues, List<List<double[]>> pearsonValues) {
		int iterations;
		if (firstIteration) {
			iterations = clusteringPermutationIterations;
		} else {
			iterations = refinementPermutationIterations;
		}
		// With zero permutations the existing p-values are left unchanged.
		if (iterations == 0) return;
		for (Pattern p: patternList) {
			int trueTimesBetterPearson = findNumberOfTimesBetterValues(pearsonValues, p.getAvgPearson(), p.getNumberOfTimesRepresented());
			// With 100 permutations, 3 of which hold a cluster at least as large and at least as
			// well correlated, the p-value is 0.03.
			double pearsonPValue = (double)trueTimesBetterPearson/(double)iterations;
			p.setPearsonPValue(pearsonPValue);

			// The observed RSS is negated to match the sign used when the permuted RSS values were
			// recorded.
			int trueTimesBetterRSS = findNumberOfTimesBetterValues(rssValues, -p.getResidualSumOfSquares(), p.getNumberOfTimesRepresented());
			double rssPValue = (double)trueTimesBetterRSS/(double)iterations;
			p.setRssPValue(rssPValue);
		}
	}

	public void calculatePValues2(List<Pattern> patternList) throws InterruptedException {
		List<List<double[]>> pearsonValues = new ArrayList<List<double[]>>();
		List<List<double[]>> rssValues = new ArrayList<List<double[]>>();
		int iterations;
		List<Pattern> tempPatterns = null;
		if (firstIteration) {
			iterations = clusteringPermutationIterations;
		} else {
			iterations = refinementPermutationIterations;
		}

		// Spreads the remaining progress, minus a 0.05 margin, evenly over the permutations: from
		// 0.1 with 10 permutations each step adds 0.085, ending at 0.95. With zero permutations
		// the loop never runs.
		final double iterationProgressIncrease = (1-progress.getProgress()-0.05)/iterations;
		for (int i = 0; i < iterations; i++) {
			progress.updateProgress(progress.getProgress()+iterationProgressIncrease,"Calculating permutation patterns. Iteration "+i+" of "+iterations);

			// A fresh map per permutation keeps each permutation's object groups separate.
			Map<Pattern, List<TimeSeriesData>> patternListMap = new HashMap<Pattern, List<TimeSeriesData>>();
			tempPatterns = findPermutedPatternsInfo(patternList, patternListMap);
			findPatternsRSSAndPearson(tempPatterns, patternListMap, rssValues, pearsonValues);
			if (!Utility.getProgress().getStatus()) throw new InterruptedException("Stopped");
		}

		calculatePatternsPValues(patternList, rssValues, pearsonValues);

	}

	/**
	 * Counts permutations, not clusters: a permutation counts once as soon as any of its clusters
	 * is at least as large and scores at least as well, so the result never exceeds the number of
	 * permutations.
	 */
	private int findNumberOfTimesBetterValues(List<List<double[]>> permutedValues, double value, int represented) {
		int numberOfTimesBetter = 0;		
		for (int i = 0; i < permutedValues.size(); i++) {
			List<double[]> curIt = permutedValues.get(i);
			for (int j = 0; j < curIt.size(); j++) {
				final int permutedRepresented = (int) curIt.get(j)[0];
				final double permutedValue = curIt.get(j)[1];
				// Both conditions must hold. An observed pattern with 10 objects and score 0.8 is
				// matched by a permuted cluster of 12 scoring 0.85, but not by one of 8 scoring
				// 0.9.
				if (permutedValue >= value && permutedRepresented >= represented) {
					numberOfTimesBetter++;
					break;
				}
			}

		}
		return numberOfTimesBetter;
	}

	@Override
	public void reset(PatternObjectMapping mapping) {
		// Clearing the flag makes the next doIteration refine this mapping instead of reclustering
		// the original data.
		this.firstIteration = false;
		this.patternObjectMapping = mapping;

	} // reset( )

	@Override
	public void saveState(File outputFile) throws IOException {

		ProgramState programState = new ProgramState();

		// The refinement permutation count is passed last, after the timepoints value.
		programState.saveStateOfProgram(outputFile, this.clusteringPermutationIterations, this.initialized, this.patternObjectMapping,
				this.permutationFunction, this.refinePatternFunction, this.discretizePatternFunction, this.numberOfInitialClusters,
				this.currentHistory, this.firstIteration, this.simFunc, this.initialClusteringInterface, this.totalRSS, this.timepoints,
				refinementPermutationIterations);

	} // saveState( )

	@Override
	public void restoreState(String inputFilePath) throws IOException {
		ProgramState programState = new ProgramState();

		programState.parseLoadFile(inputFilePath);

		// Every value written by saveState is read back, except total RSS, which is recomputed
		// from the restored mapping below.
		this.clusteringPermutationIterations = programState.getIterations();
		this.refinementPermutationIterations = programState.getRefinementIterations();
		this.timepoints = programState.getTimepoints();
		this.initialized = programState.isInitialized();
		this.numberOfInitialClusters = programState.getInitialClusters();
		this.firstIteration = programState.isFirstIteration();

		this.discretizePatternFunction = programState.getDiscretizePattern();
		this.permutationFunction = programState.getPermutateDataset();
		this.refinePatternFunction = programState.getRefinePattern();
		this.simFunc = programState.getSimilarity();
		this.initialClusteringInterface = programState.getClustering();

		this.patternObjectMapping = programState.getPatternObjectMapping();
		this.currentHistory = programState.getPatternHistory();
		// as the constructor does, and the RSS of the restored mapping
		this.progress = Utility.getProgress();
		this.totalRSS = StatsCalculation.calculateAllPatternsRSS(this.patternObjectMapping);

	} // restoreState( ) 

	/**
	 * Writes the object names of each cluster, comma separated, with the clusters separated by semicolons.
	 * @throws IOException
	 */
	@Override
	public void saveClustersToFile(String clustersFileName) throws IOException {
		Iterator<Pattern> patternIterator = patternObjectMapping.patternIterator();
		// Every cluster, including the last, is followed by a semicolon: clusters {a, b} and {c}
		// give "a,b;c;". An empty mapping writes one empty line.
		String clusters = "";
		while (patternIterator.hasNext()) {
			final Pattern pattern = patternIterator.next();
			clusters += savePattern(pattern);
			clusters += ";";
		}

		List<String> lines = new ArrayList<String>();
		lines.add(clusters);

		Path file = Paths.get(clustersFileName);
		// The whole result is written as one UTF-8 line, and an existing file at that path is
		// overwritten.
		Files.write(file, lines, Charset.forName("UTF-8"));
	}

	private String savePattern(final Pattern pattern) {
		String cluster = "";
		// Names follow the mapping's list order, with commas only between names, so a pattern with
		// no objects produces an empty entry.
		final List<TimeSeriesData> objects = patternObjectMapping.getPatternsData(pattern);
		for (int i = 0; i < objects.size(); i++) {
			final TimeSeriesData object = objects.get(i);
			cluster += object.getName();
			if (i + 1 < objects.size()) {
				cluster += ",";
			}
		}
		return cluster;
	}
}
