package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.similarity.AbstractWeightedSimilarity;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.permute.ShuffleDatasetRowwise;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ISuggestNewCluster;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.clustering.feature.BasicFeatureStore;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureAverageSimilarity;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeatureNumberObjects;
import dk.garvidor.imada.ticone.clustering.feature.ClusterFeaturePvalue;
import dk.garvidor.imada.ticone.clustering.mergeclusters.MergeClusters;
import dk.garvidor.imada.ticone.clustering.splitpattern.AbstractSplitCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterException;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.clustering.suggestclusters.SuggestClusterException;
import dk.garvidor.imada.ticone.feature.FeatureCalculationException;
import dk.garvidor.imada.ticone.feature.FeatureNotInitializedException;
import dk.garvidor.imada.ticone.feature.DoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.IDoubleFeatureValue;
import dk.garvidor.imada.ticone.feature.IntegerFeatureValue;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INewClusterFeatureStoreListener;
import dk.garvidor.imada.ticone.feature.NewClusterFeatureStoreEvent;
import dk.garvidor.imada.ticone.similarity.MultipleSimilarity;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.util.Conformity;
import dk.garvidor.imada.ticone.util.MyParallel;
import dk.garvidor.imada.ticone.util.PatternHistory;
import dk.garvidor.imada.ticone.util.Progress;
import dk.garvidor.imada.ticone.util.StatisticUtility;
import dk.garvidor.imada.ticone.util.StatsCalculation;
import dk.garvidor.imada.ticone.util.TimePointWeighting;
import dk.garvidor.imada.ticone.util.Utility;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A general class for instantiating time series clustering methods which
 * include pattern mining and are capable of updating the current pattern model
 * using different clustering iterations.
 */
public class BasicTimeSeriesClusteringWithOverrepresentedPatterns implements ITimeSeriesClusteringWithOverrepresentedPatterns {

	private static final long serialVersionUID = -3097256895592030112L;

	protected List<ChangeListener> changeListener = new ArrayList<ChangeListener>();

	// true if this clustering program have been initialized
	private boolean initialized = false;

	private final static boolean printToFiles = false;

	// Contains the current clusters with their corresponding objects and vice
	// versa.
	private IClusterObjectMapping patternObjectMapping;

	private IShuffleDataset permutationFunction;
	// Reference to all time series data
	protected List<ITimeSeriesObject> timeSeriesDatas;
	private IAggregateCluster aggregateClusterFunction;
	private IDiscretizePrototype discretizePatternFunction;
	private PatternHistory currentHistory = null;
	private Progress progress;

	// Should we do initial clustering or continue clustering from previous
	// results
	private boolean firstIteration;

	/* the object vs. pattern similarity function */
	private ISimilarity simFunc;
	private TimePointWeighting timePointWeighting;

	/* number of times clustering have been done on permuted data */
	private int permutationsFirstIteration;
	private int permutationsFollowingIterations;

	// number of clusters to search for in initial clustering
	private int numberOfInitialClusters;

	private int timepoints;

	private IClustering initialClusteringInterface;
	private AbstractInitialClusteringProvider initialClusteringProvider;

	private double totalRSS;

	protected transient List<IClusteringChangeListener> clusteringChangeListener;

	protected transient List<INewClusterFeatureStoreListener> newFeatureStoreListener;

	protected IFeatureStore<ICluster> clusterFeatureStore;

	protected PValueCalculationResult<ICluster, IClusterObjectMapping> pValueResult;

	/**
	 * The sizes and summed similarities (under the clustering's similarity function) of the clusters
	 * of the permuted data that the last p-values were calculated from.
	 */
	protected List<Pair<Integer, Double>> permutedClusterSizesAndSimilarities = new ArrayList<>();

	public BasicTimeSeriesClusteringWithOverrepresentedPatterns(AbstractTimeSeriesPreprocessor timeSeriesData,
			ISimilarity simFunc, IShuffleDataset permutationFunction, int numberOfPermutations,
			AbstractInitialClusteringProvider initialClusteringProvider, IDiscretizePrototype discretizePatternFunction,
			int numberOfRefinementPermutations, IAggregateCluster aggregateClusterFunction)
	{

		// Check argument validity
		if (timeSeriesData == null || simFunc == null || permutationFunction == null || initialClusteringProvider == null
				|| initialClusteringProvider.getInitialNumberOfClusters() < 1 || numberOfPermutations < 0
				|| discretizePatternFunction == null)
			return;

		this.timeSeriesDatas = timeSeriesData.getTimeSeriesDatas();
		// The time point count comes from the first preprocessed series of the first object. An
		// empty list leaves it 0.
		if (this.timeSeriesDatas.size() > 0 && this.timeSeriesDatas.get(0) != null)
			this.timepoints = this.timeSeriesDatas.get(0).getPreprocessedTimeSeriesList()[0].length;

		try {
			// If interrupted here, the constructor returns with initialized still false.
			Conformity.calculateAllSetsConformity(this.timeSeriesDatas, simFunc);
		} catch (InterruptedException | TimeSeriesNotCompatibleException e) {
			return;
		}
		this.permutationFunction = permutationFunction;
		this.discretizePatternFunction = discretizePatternFunction;

		this.initialClusteringProvider = initialClusteringProvider;

		this.progress = Utility.getProgress();

		// store number of permutations in the variable permutationTimes,
		// to be used when permutating initial clustering and when permutating
		// in following iterations
		this.permutationsFirstIteration = numberOfPermutations;
		this.permutationsFollowingIterations = numberOfRefinementPermutations;
		this.aggregateClusterFunction = aggregateClusterFunction;

		this.firstIteration = true;

		this.simFunc = simFunc;
		// The similarity must be an AbstractWeightedSimilarity, otherwise this cast throws
		// ClassCastException.
		this.timePointWeighting = ((AbstractWeightedSimilarity) this.simFunc).getTimePointWeights();

		this.patternObjectMapping = new ClusterObjectMapping();
		this.initialized = true;
		this.totalRSS = 0;
	}

	/**
	 * Permutes the data row by row; the numbers of permutations are 0 until set.
	 */
	public BasicTimeSeriesClusteringWithOverrepresentedPatterns(AbstractTimeSeriesPreprocessor timeSeriesData,
			ISimilarity simFunc, AbstractInitialClusteringProvider initialClusteringProvider,
			IDiscretizePrototype discretizePatternFunction, IAggregateCluster aggregateClusterFunction) {
		this(timeSeriesData, simFunc, new ShuffleDatasetRowwise(), 0, initialClusteringProvider,
				discretizePatternFunction, 0, aggregateClusterFunction);
	}

	/**
	 * Objects built this way are uninitialized, so doIteration returns null.
	 */
	public BasicTimeSeriesClusteringWithOverrepresentedPatterns() {
	}

	@Override
	public Progress getProgress() {
		return this.progress;
	}

	@Override
	public boolean addCluster(ICluster pattern) {
		if (!this.patternObjectMapping.addPattern(pattern))
			return false;
		this.saveHistory("Added predefined pattern.");
		return true;
	}

	@Override
	public void setPermutationFunction(IShuffleDataset permutationFunction) {
		this.permutationFunction = permutationFunction;
	}

	@Override
	public void setPermutationsFirstIteration(int permutations) {
		this.permutationsFirstIteration = permutations;
	}

	@Override
	public void setPermutationsFollowingIterations(int permutations) {
		this.permutationsFollowingIterations = permutations;
	}

	@Override
	public SplitClusterContainer splitCluster(AbstractSplitCluster splitCluster, ICluster cluster)
			throws SplitClusterException, TooFewObjectsClusteringException
	{
		SplitClusterContainer splitPatternContainer = splitCluster.splitCluster(cluster);

		try {
			// RSS is computed only for the proposed clusters. totalRSS and history change only
			// when the split is applied.
			StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, splitPatternContainer.getNewClusters());
		} catch (InterruptedException e) {
			return null;
		}

		return splitPatternContainer;
	}

	@Override
	public void applySplitClusters(AbstractSplitCluster splitCluster, SplitClusterContainer splitClusterContainer) {
		splitCluster.applyNewClusters(splitClusterContainer);

		try {
			this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);
		} catch (InterruptedException e) {
			// On interruption the mapping reverts to the last saved history entry and no new entry
			// is written.
			this.patternObjectMapping = this.currentHistory.getClusterObjectMapping();
			return;
		}

		this.saveHistory("Splitting pattern.");
	}

	@Override
	public PatternHistory getHistory() {
		return this.currentHistory;
	}

	@Override
	public void updateHistory(PatternHistory patternHistory) {
		this.currentHistory = patternHistory;
		// a copy, so that later changes do not change the entry of the history
		this.patternObjectMapping = patternHistory.getClusterObjectMapping().copy();
		this.calculateClusterFeatures();
		this.fireStateChanged();
	}

	@Override
	public ClusterSuggestion suggestNewClusters(ISuggestNewCluster suggestNewCluster)
			throws SuggestClusterException, TooFewObjectsClusteringException
	{
		ClusterSuggestion clusteringTransition = suggestNewCluster.suggestNewClusters(this.patternObjectMapping);

		try {
			// This scores the suggested mapping only. totalRSS stays unchanged until the
			// suggestion is applied.
			StatsCalculation.calculateAllClusterRSS(this.timePointWeighting,
					clusteringTransition.getNewPatternObjectMapping());
		} catch (InterruptedException e) {
			return null;
		}

		return clusteringTransition;
	}

	@Override
	public IClusterObjectMapping applySuggestedClusters(ISuggestNewCluster suggestNewCluster,
			ClusterSuggestion suggestPatternsContainer)
	{
		suggestNewCluster.applyNewPatterns(suggestPatternsContainer);

		try {
			this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);
		} catch (InterruptedException e) {
			this.patternObjectMapping = this.currentHistory.getClusterObjectMapping();
			return this.patternObjectMapping;
		}

		this.saveHistory("Suggested new patterns.");

		return this.patternObjectMapping;
	}

	@Override
	public IClusterObjectMapping doIteration() throws TooFewObjectsClusteringException, TimeSeriesNotCompatibleException {
		if (!this.initialized)
			return null;

		this.progress.start();
		long time = System.currentTimeMillis();
		// firstIteration() clears the field, so the note below needs its value from before.
		boolean firstIteration = this.firstIteration;
		try {
			if (this.firstIteration) {
				this.firstIteration();
			} else {
				this.followingIterations();
			}
		} catch (InterruptedException e) {
			return null;
		}

		// Whole seconds with truncating division, e.g. 4000 s prints 66 minutes and 1 hours.
		long totalTime = (System.currentTimeMillis() - time) / 1000;
		System.out.println("One complete iteration: " + (totalTime) + " seconds");
		System.out.println((totalTime / 60) + " minutes");
		System.out.println((totalTime / 60 / 60) + " hours");

		if (firstIteration)
			this.saveHistory("Initial clustering");
		else
			this.saveHistory("Optimization iteration");

		return this.patternObjectMapping;
	}

	@Override
	public double getTotalRSS() {
		return this.totalRSS;
	}

	@Override
	public void deleteData(ICluster pattern, ClusterObjectMapping.DELETE_METHOD deleteMethod) {
		// A p-value of -1 lies outside [0, 1], so the changed cluster cannot be mistaken for one
		// with computed p-values.
		pattern.setPearsonPValue(-1.0);
		pattern.setRssPValue(-1.0);
		this.patternObjectMapping.deleteData(pattern, deleteMethod);

		String note = "";
		switch (deleteMethod) {
		case ONLY_PATTERN:
			note = "Deleted pattern";
			break;
		case ONLY_OBJECTS:
			note = "Deleted objects";
			break;
		case BOTH_PATTERN_AND_OBJECTS:
			note = "Deleted pattern and objects.";
			break;
		}

		try {
			this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);
		} catch (InterruptedException e) {
			this.patternObjectMapping = this.currentHistory.getClusterObjectMapping();
			return;
		}

		this.saveHistory(note);
	}

	@Override
	public void deleteObjectsFromPatterns(List<ICluster> patternList,
			List<ITimeSeriesObject> timeSeriesDatas)
	{
		// Every listed cluster has its p-values invalidated before its objects are removed.
		for (int i = 0; i < patternList.size(); i++) {
			ICluster p = patternList.get(i);
			p.setPearsonPValue(-1.0);
			p.setRssPValue(-1.0);
			this.patternObjectMapping.deleteObjectsFromPattern(patternList.get(i), timeSeriesDatas);
		}
		try {
			this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);
		} catch (InterruptedException e) {
			this.patternObjectMapping = this.currentHistory.getClusterObjectMapping();
			return;
		}
		if (patternList.size() == 1)
			this.saveHistory("Deleted objects from pattern #" + patternList.get(0).getClusterNumber());
		else
			this.saveHistory("Deleted objects from all patterns");
	}

	@Override
	public void mergeClusters(List<ICluster> patternsToMerge) throws TimeSeriesNotCompatibleException {
		MergeClusters.mergeClusters(patternsToMerge, this.patternObjectMapping, this.discretizePatternFunction, this.simFunc,
				this.aggregateClusterFunction);

		try {
			this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);
		} catch (InterruptedException e) {
			this.patternObjectMapping = this.currentHistory.getClusterObjectMapping();
			return;
		}

		StringBuilder sb = new StringBuilder("Merge clusters ");
		for (ICluster c : patternsToMerge)
			sb.append(c.getClusterNumber() + ",");

		// This drops the trailing comma, e.g. clusters 3 and 7 give "Merge clusters 3,7". With an
		// empty list it removes the trailing space instead.
		sb.deleteCharAt(sb.length() - 1);
		this.saveHistory(sb.toString());
	}

	/**
	 * Each entry links to the previous one. Listeners are notified only after the new entry is
	 * current.
	 */
	private void saveHistory(String note) {
		PatternHistory patternHistory = new PatternHistory(this.currentHistory, this.patternObjectMapping, note);
		this.currentHistory = patternHistory;
		this.calculateClusterFeatures();
		this.fireStateChanged();
	}

	/**
	 * Refines the patterns, assigns all objects to the refined patterns and
	 * calculates the p-values of the resulting clusters.
	 * 
	 * @throws InterruptedException
	 */
	private void followingIterations() throws InterruptedException, TimeSeriesNotCompatibleException {
		Cluster.startCounting();
		List<ITimeSeriesObject> timeSeriesDataArrayList = new ArrayList<ITimeSeriesObject>();
		// Only objects still in the current mapping are reassigned. Objects deleted earlier do not
		// return in later iterations.
		for (String objId : this.patternObjectMapping.objectSet())
			timeSeriesDataArrayList.add(this.patternObjectMapping.getTimeSeriesData(objId));

		// get all patterns from last clustering, to be refined
		List<ICluster> patterns = new ArrayList<ICluster>();
		// Clusters with no objects are dropped from refinement unless marked to be kept.
		for (ICluster pattern : this.patternObjectMapping.clusterSet()) {
			// Do not add empty patterns unless the user wants them to be there
			if (this.patternObjectMapping.getClusterObjects(pattern).size() > 0 || pattern.getKeep())
				patterns.add(pattern);
		}

		if (!Utility.getProgress().getStatus()) {
			throw new InterruptedException("Stopped");
		}

		// refine all patterns
		patterns = this.refinePatterns(patterns);

		// get the new pattern object mapping

		this.patternObjectMapping = this.assignTimeSeriesDataToPatterns(patterns, timeSeriesDataArrayList);
		double actualProgress = 1.0 / this.permutationsFollowingIterations;
		// as in the first iteration, 0 permutations make a progress of 1 rather than Infinity
		if (this.permutationsFollowingIterations == 0)
			actualProgress = 1;
		this.progress.updateProgress(actualProgress, "Calculating p-values");

		// have to take number of patterns into account if we want to insert
		// predefined
		// patterns.
		int oldClusterCount = Cluster.getPatternCount();

		this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);

		this.calculatePValues2(this.patternObjectMapping, false);
		// If we have inserted predefined patterns and earlier deleted then
		// we have to renumber them.
		Cluster.resetPatternCount(oldClusterCount);
	}

	/**
	 * A first iteration creates the initial clustering using the initial
	 * clustering provider and then calculates the p-values of its clusters on
	 * permuted data.
	 * 
	 * @throws InterruptedException
	 * @throws TooFewObjectsClusteringException
	 */
	private void firstIteration() throws InterruptedException, TooFewObjectsClusteringException, TimeSeriesNotCompatibleException {
		if (!this.progress.getStatus())
			throw new InterruptedException("Stopped");

		// Restart the cluster numbering. When inserted predefined patterns
		// have been deleted and more patterns are inserted, the previously
		// inserted patterns should not have the same number as newly inserted
		// patterns but a new number.
		Cluster.resetPatternCount();
		Cluster.startCounting();

		// advance progress to 10%, i.e. initialization
		this.progress.updateProgress(.1, "Finding initial clustering.");
		this.patternObjectMapping = this.getInitialClusteringProvider().getInitialClustering(this.timeSeriesDatas);
		if (!this.progress.getStatus())
			throw new InterruptedException("Stopped");

		// calculate the starting percentage to be used in progress.
		double actualProgess = 1.0 / this.permutationsFirstIteration;
		// With 0 permutations, 1.0/0 yields Infinity rather than an exception, so the step is
		// replaced by 1.
		if (this.permutationsFirstIteration == 0)
			// Make sure that we don't try to update the progress which has
			// already been finished. This makes a progress of 1.
			actualProgess = 1;
		this.progress.updateProgress(actualProgess, "Calculating p-values.");
		if (!this.progress.getStatus())
			throw new InterruptedException("Stopped");

		// have to take number of clusters into account if we want to insert
		// predefined patterns.
		int oldClusterCount = Cluster.getPatternCount();

		this.totalRSS = StatsCalculation.calculateAllClusterRSS(this.timePointWeighting, this.patternObjectMapping);

		// This must run while the firstIteration field is still true. calculatePValues2 reads that
		// field to choose the permutation count and to recluster permuted data from scratch; the
		// flag is cleared only afterwards.
		this.calculatePValues2(this.patternObjectMapping, true);
		// If we have inserted predefined patterns and earlier deleted then we
		// have to renumber them. Not sure if this will ever happen.
		Cluster.resetPatternCount(oldClusterCount);

		// Do not longer do the first iteration
		this.firstIteration = false;
	}

	public AbstractInitialClusteringProvider getInitialClusteringProvider() {
		// The provider is built lazily from the clustering interface only when none was passed in.
		if (this.initialClusteringProvider == null && this.initialClusteringInterface != null)
			this.initialClusteringProvider = new InitialClusteringMethod(this.initialClusteringInterface,
					this.numberOfInitialClusters);
		return this.initialClusteringProvider;
	}

	/**
	 * Refine ALL of the patterns given. Refinement is done by aggregating
	 * time-series data aligned with the pattern and introducing this aggregate
	 * as the new pattern.
	 * 
	 * @param patterns
	 * 
	 * @return A temporarily List of patterns where all patterns have been
	 *         updated
	 * 
	 */
	private List<ICluster> refinePatterns(List<ICluster> patterns) {
		List<ICluster> tempPatterns = new ArrayList<ICluster>();
		for (int i = 0; i < patterns.size(); i++) {
			ICluster p = patterns.get(i);
			double[] refinedPattern;
			// For predefined patterns we don't make a refinement. Otherwise we
			// do it as normal.
			if (p.getKeep())
				refinedPattern = p.getPrototype();
			else {
				// The aggregate of the cluster's objects is discretized before it becomes the new
				// prototype.
				refinedPattern = this.aggregateClusterFunction
						.aggregateCluster(this.patternObjectMapping.getClusterObjects(p));
				refinedPattern = this.discretizePatternFunction.discretizeObjectTimeSeries(refinedPattern);
			}
			// New Cluster objects carry over number, internal id and keep flag with the refined
			// prototype. The previous Cluster objects are left unchanged.
			Cluster pattern = new Cluster(refinedPattern, p.getClusterNumber(), p.getInternalClusterId(), p.getKeep());
			tempPatterns.add(pattern);
		}
		return tempPatterns;
	}

	/**
	 * Assign ALL of the data to the patterns given using the object pattern
	 * similarity class.
	 * 
	 * @param patterns
	 * 
	 * @param timeSeriesDatas
	 * 
	 * @return the new pattern object mapping
	 * @throws InterruptedException
	 */
	private IClusterObjectMapping assignTimeSeriesDataToPatterns(List<ICluster> patterns,
			List<ITimeSeriesObject> timeSeriesDatas)
					throws InterruptedException, TimeSeriesNotCompatibleException
	{
		// a list holding which patterns which time series data belongs to
		final IClusterObjectMapping patternObjectMapping = new ClusterObjectMapping();

		// First add all saved pattern (these are the patterns the user wants to
		// use)
		for (ICluster p : patterns) {
			// Kept patterns are registered before assignment so they stay in the mapping even if
			// no object is nearest to them.
			if (p.getKeep())
				patternObjectMapping.addPattern(p);
		}

		// Assign each time series data to its pattern
		List<Integer> params = new ArrayList<>();
		for (int i = 0; i < timeSeriesDatas.size(); i++) {
			params.add(i);
		}

		MyParallel p = new MyParallel();
		// Each index is handled by one task, possibly on several threads. findMostSimilarCluster
		// touches only that task's object, while writes to the shared mapping go through the
		// synchronized helper.
		p.For(params, new MyParallel.Operation<Integer>() {
			@Override
			public void perform(Integer pParameter) throws TimeSeriesNotCompatibleException {
				final ITimeSeriesObject timeSeriesData = timeSeriesDatas.get(pParameter);

				// After a stop the remaining tasks return without assigning. The check after the
				// loop then throws, so a partial mapping is never returned.
				if (!Utility.getProgress().getStatus()) {
					return;
				}
				// find the most similar pattern
				ICluster mostSimilarPattern = findMostSimilarCluster(timeSeriesData, patterns);
				// find the similarity
				double similarity = MultipleSimilarity.calculateObjectPatternAverageSimilarity(simFunc, timeSeriesData,
						mostSimilarPattern);
				addMappingToPOM(patternObjectMapping, timeSeriesData, mostSimilarPattern, similarity);
			}
		});

		if (!Utility.getProgress().getStatus()) {
			throw new InterruptedException("Stopped");
		}

		return patternObjectMapping;
	}

	/**
	 * Synchronizing on this serializes addMapping calls from the worker threads on the shared
	 * mapping.
	 */
	private synchronized void addMappingToPOM(IClusterObjectMapping patternObjectMapping, ITimeSeriesObject tsd,
			ICluster pattern, double similarity)
	{
		patternObjectMapping.addMapping(tsd, pattern, similarity);
	}

	private ICluster findMostSimilarCluster(ITimeSeriesObject timeSeriesData, List<ICluster> clusters) throws TimeSeriesNotCompatibleException {
		return StatisticUtility.findMostSimilarCluster(timeSeriesData, clusters, this.simFunc);
	}

	@Override
	public IClusterObjectMapping getClusterObjectMapping() {
		return this.patternObjectMapping;
	}

	@Override
	public void saveClustersToFile(String fileName) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (ICluster c : this.patternObjectMapping.clusterSet()) {
			StringJoiner names = new StringJoiner(",");
			for (ITimeSeriesObject object : this.patternObjectMapping.getClusterObjects(c))
				names.add(object.getName());
			sb.append(names).append(";");
		}
		Files.write(Paths.get(fileName), Collections.singletonList(sb.toString()));
	}

	private IClusterObjectMapping permuteAndClusterLaterIterations(IClusterObjectMapping originalPom) throws InterruptedException, TimeSeriesNotCompatibleException {
		return StatisticUtility.permuteClustering(originalPom, this.permutationFunction, this.simFunc);
	}

	private IClusterObjectMapping permuteAndClusterFirstIteration(List<ITimeSeriesObject> timeSeriesDatas)
			throws InterruptedException, TooFewObjectsClusteringException
	{
		IClustering clusteringMethod;
		// The permuted data is clustered with the same method as the initial clustering when one
		// is available. Otherwise a CLARA clustering is built on each call with a new Random
		// seeded 14, so every call starts from the same random sequence.
		if (this.getInitialClusteringProvider() instanceof InitialClusteringMethod)
			clusteringMethod = ((InitialClusteringMethod) this.getInitialClusteringProvider()).clusteringMethod;
		else
			clusteringMethod = new CLARAClustering(this.simFunc, this.aggregateClusterFunction,
					this.discretizePatternFunction, new Random(14));
		return StatisticUtility.getClusteringOfPermutedData(timeSeriesDatas, this.permutationFunction, this.simFunc,
				this.getNumberOfInitialClusters(), clusteringMethod);
	}

	private void calculatePatternsRSSAndPearson(IClusterObjectMapping pom,
			List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndRSS,
			List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndPearson) throws TimeSeriesNotCompatibleException
	{
		// This records one map per permuted run: cluster number to (object count, summed
		// similarity). The summed negative Euclidean similarity stands in for RSS, so higher is
		// better. Clusters sharing a number overwrite each other.
		Map<Integer, Pair<Integer, Double>> rssValuesForCurrentIt = new HashMap<Integer, Pair<Integer, Double>>();
		Map<Integer, Pair<Integer, Double>> pearsonValuesForCurrentIt = new HashMap<Integer, Pair<Integer, Double>>();

		PearsonCorrelation pearsonSimilarity = new PearsonCorrelation(this.timePointWeighting);
		NegativeEuclideanSimilarity euclidean = new NegativeEuclideanSimilarity(this.timePointWeighting);

		// Calculate the pattern pearson and rss similarity values for remaining
		// clusters of the permuted pom
		Map<ICluster, Map<ITimeSeriesObject, Double>> pearsonSims = pearsonSimilarity
				.calculatePatternTimeSeriesDataSimilarity(pom, false);
		Map<ICluster, Map<ITimeSeriesObject, Double>> euclidianSims = euclidean
				.calculatePatternTimeSeriesDataSimilarity(pom, false);
		for (ICluster p : pom.clusterSet()) {
			double pearson = 0;
			double euclidian = 0;
			// The size is taken from the objects that received a similarity. The original clusters
			// below use getPatternsData instead.
			Set<ITimeSeriesObject> timeSeriesDataList = pearsonSims.getOrDefault(p, new HashMap<>()).keySet();
			for (ITimeSeriesObject obj: timeSeriesDataList) {
				pearson += pearsonSims.get(p).get(obj);
				euclidian += euclidianSims.get(p).get(obj);
			}
			int timesRepresented = timeSeriesDataList.size();

			// Save values across iterations for later
			rssValuesForCurrentIt.put(p.getClusterNumber(), Pair.of(timesRepresented, euclidian));

			pearsonValuesForCurrentIt.put(p.getClusterNumber(), Pair.of(timesRepresented, pearson));
		}

		permutatedclusterSizesAndRSS.add(rssValuesForCurrentIt);
		permutatedclusterSizesAndPearson.add(pearsonValuesForCurrentIt);
	}

	private void calculatePatternsPValues(IClusterObjectMapping originalPom,
			List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndRSS,
			List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndPearson, boolean isFirstIteration) throws TimeSeriesNotCompatibleException
	{
		int iterations;
		// The permutation count comes from the field, while the isFirstIteration argument only
		// decides which permuted clusters are compared. A count of 0 leaves the existing p-values
		// untouched.
		if (this.firstIteration)
			iterations = this.permutationsFirstIteration;
		else
			iterations = this.permutationsFollowingIterations;

		if (iterations == 0)
			return;

		// calculate Pearson and Euclidean for remaining clusters of original
		// pom
		PearsonCorrelation pearsonSimilarity = new PearsonCorrelation(this.timePointWeighting);
		NegativeEuclideanSimilarity euclidean = new NegativeEuclideanSimilarity(this.timePointWeighting);

		// Calculate the pattern pearson and rss similarity values for remaining
		// clusters of the original pom
		Map<ICluster, Map<ITimeSeriesObject, Double>> pearsonSims = pearsonSimilarity
				.calculatePatternTimeSeriesDataSimilarity(originalPom, false);
		Map<ICluster, Map<ITimeSeriesObject, Double>> euclidianSims = euclidean
				.calculatePatternTimeSeriesDataSimilarity(originalPom, false);
		for (ICluster p : originalPom.clusterSet()) {
			double pearson = 0;
			double euclidian = 0;
			Set<ITimeSeriesObject> timeSeriesDataList = pearsonSims.getOrDefault(p, new HashMap<>()).keySet();
			for (ITimeSeriesObject obj: timeSeriesDataList) {
				pearson += pearsonSims.get(p).get(obj);
				euclidian += euclidianSims.get(p).get(obj);
			}
			double pearsonPValue = findNumberOfTimesBetterValues(permutatedclusterSizesAndPearson, pearson,
					originalPom.getClusterObjects(p).size(), isFirstIteration, p.getClusterNumber());
			p.setPearsonPValue(pearsonPValue);

			double rssPValue = findNumberOfTimesBetterValues(permutatedclusterSizesAndRSS, euclidian,
					originalPom.getClusterObjects(p).size(), isFirstIteration, p.getClusterNumber());
			p.setRssPValue(rssPValue);
		}

	}

	/**
	 * Calculate the p-values for every cluster of the given mapping.
	 * 
	 * @param originalPom
	 * @param isFirstIteration
	 * @throws InterruptedException
	 */
	public void calculatePValues2(final IClusterObjectMapping originalPom, final boolean isFirstIteration)
			throws InterruptedException, TimeSeriesNotCompatibleException
	{
		// calculate the patterns pearson values and rss for every cluster of
		// every permuted iterration
		final List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndPearson = Collections
				.synchronizedList(new ArrayList<Map<Integer, Pair<Integer, Double>>>());
		final List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndRSS = Collections
				.synchronizedList(new ArrayList<Map<Integer, Pair<Integer, Double>>>());

		int iterations;
		if (this.firstIteration)
			iterations = this.permutationsFirstIteration;
		else
			iterations = this.permutationsFollowingIterations;

		// We go until 0.95, rest is used on the pValues
		double iterationProgressIncrease = (1 - this.progress.getProgress() - 0.05) / iterations;

		for (int i = 0; i < iterations; i++) {
			try {
				this.progress.updateProgress(this.progress.getProgress() + iterationProgressIncrease,
						"Calculating p-values for clusters: Permutation " + i + " of " + iterations);
				IClusterObjectMapping permutedPom;
				if (this.firstIteration)
					permutedPom = this.permuteAndClusterFirstIteration(this.timeSeriesDatas);
				else
					permutedPom = this.permuteAndClusterLaterIterations(originalPom);

				this.calculatePatternsRSSAndPearson(permutedPom, permutatedclusterSizesAndRSS, permutatedclusterSizesAndPearson);

				// Stopping is checked after each permutation, so a stop takes effect only after
				// the current permuted clustering finishes.
				if (!Utility.getProgress().getStatus()) {
					throw new InterruptedException("Stopped");
				}
			} catch (TooFewObjectsClusteringException e) {
				e.printStackTrace();
			}
		}
		if (iterations > 0) {
			this.permutedClusterSizesAndSimilarities = new ArrayList<>();
			for (Map<Integer, Pair<Integer, Double>> run : this.simFunc instanceof NegativeEuclideanSimilarity
					? permutatedclusterSizesAndRSS : permutatedclusterSizesAndPearson)
				this.permutedClusterSizesAndSimilarities.addAll(run.values());
		}
		this.calculatePatternsPValues(originalPom, permutatedclusterSizesAndRSS, permutatedclusterSizesAndPearson,
				isFirstIteration);
	}

	/**
	 * Calculates the fraction of permuted values that are higher or equal to
	 * similarity relative to the cluster size. I.e. if a permuted cluster has a
	 * smaller cluster size then it needs a higher similarity to count as
	 * better.
	 * 
	 * @param permutatedclusterSizesAndSimilarities
	 * @param similarity
	 * @param originalClusterSize
	 * @param isFirstIteration
	 * @param clusterNumber
	 * @return the fraction of permuted clusters that are at least as good
	 */
	private double findNumberOfTimesBetterValues(List<Map<Integer, Pair<Integer, Double>>> permutatedclusterSizesAndSimilarities,
			double similarity, int originalClusterSize, boolean isFirstIteration, int clusterNumber)
	{
		// The floor is the lowest summed similarity over the original cluster and every cluster of
		// every permuted run. Subtracting it below keeps both products non-negative.
		double minSim = similarity;
		// Calulate the lowest similarity value of all permutations and of the
		// given pattern
		for (Map<Integer, Pair<Integer, Double>> l : permutatedclusterSizesAndSimilarities)
			for (Pair<Integer, Double> p : l.values()) {
				double sim = p.getRight();
				if (sim < minSim)
					minSim = sim;
			}

		int totalCount = 0;
		int numberOfTimesBetter = 0;
		for (int i = 0; i < permutatedclusterSizesAndSimilarities.size(); i++) {
			Map<Integer, Pair<Integer, Double>> curIt = permutatedclusterSizesAndSimilarities.get(i);
			Set<Pair<Integer, Double>> clusterSet = new HashSet<Pair<Integer, Double>>();
			// In later iterations the original cluster is compared only with the permuted cluster
			// of the same number, and that entry may be null. In the first iteration it is
			// compared with every cluster of each permuted clustering.
			if (!isFirstIteration)
				clusterSet.add(curIt.get(clusterNumber));
			else
				clusterSet.addAll(curIt.values());
			for (Pair<Integer, Double> p : clusterSet) {
				// Get the similarity value and size for the cluster
				int permutedRepresented = (p != null ? p.getLeft() : 0);
				double permutedPearson = (p != null ? p.getRight() : -Double.MAX_VALUE);
				// Both sides are shifted by minSim so they are never negative, then scaled by
				// cluster size. A smaller permuted cluster therefore needs a higher similarity to
				// count as better. Example: minSim -3, original similarity -1 with 10 objects
				// gives (−1+3)·10 = 20, and a permuted cluster with similarity 1 and 5 objects
				// gives (1+3)·5 = 20, so it counts. A missing entry has size 0, so its left side
				// is 0 and it counts only when the right side is 0 too.
				totalCount++;

				// If relatively one pattern is better than the original cluster
				// then count it
				if ((permutedPearson - minSim) * permutedRepresented >= (similarity - minSim) * originalClusterSize)
					numberOfTimesBetter++;
			}
		}

		// totalCount counts only completed permutation runs. If no run produced a result this is
		// 0.0/0, which is NaN rather than an exception.
		return ((double) numberOfTimesBetter / totalCount);
	}

	@Override
	public void reset(IClusterObjectMapping mapping) {
		// The next doIteration refines this mapping instead of clustering from scratch. totalRSS
		// and history are not updated here.
		this.firstIteration = false;
		this.patternObjectMapping = mapping;
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		this.changeListener.add(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		this.changeListener.remove(listener);
	}

	@Override
	public void addClusteringChangeListener(IClusteringChangeListener listener) {
		if (this.clusteringChangeListener == null)
			this.clusteringChangeListener = new ArrayList<>();
		this.clusteringChangeListener.add(listener);
	}

	@Override
	public void addNewFeatureStoreListener(INewClusterFeatureStoreListener listener) {
		if (this.newFeatureStoreListener == null)
			this.newFeatureStoreListener = new ArrayList<>();
		this.newFeatureStoreListener.add(listener);
	}

	@Override
	public IFeatureStore<ICluster> getClusterFeatureStore() {
		return this.clusterFeatureStore;
	}

	@Override
	public PValueCalculationResult<ICluster, IClusterObjectMapping> getPValueCalculationResult() {
		return this.pValueResult;
	}

	/**
	 * Replaces the cluster feature store by one with the number of objects, the average Pearson and
	 * negative Euclidean similarity and, where calculated, the p-value (under the clustering's
	 * similarity function) of each cluster.
	 */
	private void calculateClusterFeatures() {
		BasicFeatureStore<ICluster> store = new BasicFeatureStore<>();
		ClusterFeatureNumberObjects numberObjects = new ClusterFeatureNumberObjects();
		numberObjects.setClustering(this.patternObjectMapping);
		ClusterFeatureAverageSimilarity pearson = new ClusterFeatureAverageSimilarity(
				new PearsonCorrelation(this.timePointWeighting));
		pearson.setClustering(this.patternObjectMapping);
		ClusterFeatureAverageSimilarity euclidean = new ClusterFeatureAverageSimilarity(
				new NegativeEuclideanSimilarity(this.timePointWeighting));
		euclidean.setClustering(this.patternObjectMapping);
		Map<ICluster, Double> pValues = new HashMap<>();
		ClusterFeaturePvalue pValue = new ClusterFeaturePvalue();
		try {
			for (ICluster c : this.patternObjectMapping.clusterSet()) {
				store.setFeatureValue(c, numberObjects, numberObjects.calculate(c));
				IDoubleFeatureValue<?> avgPearson = pearson.calculate(c);
				c.setAvgPearson(avgPearson.getValue());
				store.setFeatureValue(c, pearson, avgPearson);
				store.setFeatureValue(c, euclidean, euclidean.calculate(c));
				double p = this.simFunc instanceof NegativeEuclideanSimilarity ? c.getRssPValue() : c.getPearsonPValue();
				if (p >= 0)
					pValues.put(c, p);
			}
			this.pValueResult = pValues.isEmpty() ? null : new PValueCalculationResult<>(store, pValues);
			pValue.setPvalueResult(this.pValueResult);
			if (this.pValueResult != null)
				for (Pair<Integer, Double> sizeAndSimilarity : this.permutedClusterSizesAndSimilarities)
					if (sizeAndSimilarity.getLeft() > 0) {
						this.pValueResult.addPermutedFeatureValue(numberObjects,
								new IntegerFeatureValue(sizeAndSimilarity.getLeft()));
						this.pValueResult.addPermutedFeatureValue(
								this.simFunc instanceof NegativeEuclideanSimilarity ? euclidean : pearson,
								new DoubleFeatureValue(sizeAndSimilarity.getRight() / sizeAndSimilarity.getLeft()));
					}
			for (ICluster c : pValues.keySet())
				store.setFeatureValue(c, pValue, pValue.calculate(c));
		} catch (FeatureNotInitializedException | FeatureCalculationException e) {
			throw new IllegalStateException(e);
		}
		IFeatureStore<ICluster> oldStore = this.clusterFeatureStore;
		this.clusterFeatureStore = store;
		if (this.newFeatureStoreListener != null)
			for (INewClusterFeatureStoreListener listener : new ArrayList<>(this.newFeatureStoreListener))
				listener.newFeatureStore(new NewClusterFeatureStoreEvent(oldStore, store));
	}

	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		// Listeners run synchronously on the calling thread. Adding or removing a listener from
		// inside stateChanged makes this loop throw ConcurrentModificationException.
		for (ChangeListener listener : this.changeListener)
			listener.stateChanged(changeEvent);
		if (this.clusteringChangeListener != null)
			for (IClusteringChangeListener listener : new ArrayList<>(this.clusteringChangeListener))
				listener.clusteringChanged(new ClusteringChangeEvent(this));
	}

	public int getNumberOfInitialClusters() {
		return this.getInitialClusteringProvider().getInitialNumberOfClusters();
	}

	public int getPermutationsFirstIteration() {
		return this.permutationsFirstIteration;
	}

	public int getPermutationsFollowingIterations() {
		return this.permutationsFollowingIterations;
	}
}
