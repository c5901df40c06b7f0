/*
 * Holds the settings and state of one iterative time-series clustering run: how the data was
 * loaded and preprocessed, the similarity, permutation and discretization functions, and the
 * clustering object that does the work. initializePatternCalculation prepares the data through the
 * preprocessor and records the time point count and value range.
 * setTimeSeriesClusteringWithOverrepresentedPatterns then attaches the clustering, passes it the
 * permutation settings and subscribes to its changes, which this result re-sends to its own
 * listeners. Split, suggest and delete edits are queued as actions and applied together by
 * applyActionsBeforeNextIteration. Network methods match object names against node names to count
 * matches or drop unmatched objects.
 */
package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.preprocessing.AbstractTimeSeriesPreprocessor;
import dk.garvidor.imada.ticone.clustering.filter.BasicClusterFilter;
import dk.garvidor.imada.ticone.clustering.filter.IClusterFilter;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ISuggestNewCluster;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.clustering.refinement.IAggregateCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.AbstractSplitCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.io.LoadDataMethod;
import dk.garvidor.imada.ticone.network.TiCoNENetwork;
import dk.garvidor.imada.ticone.network.TiCoNENetworkEdge;
import dk.garvidor.imada.ticone.network.TiCoNENetworkNode;
import dk.garvidor.imada.ticone.preprocessing.IPreprocessingSummary;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.util.ActionContainer;
import dk.garvidor.imada.ticone.util.IdMapMethod;
import dk.garvidor.imada.ticone.util.IClusterHistory;
import dk.garvidor.imada.ticone.util.PatternStatusMapping;
import dk.garvidor.imada.ticone.util.TiCoNEResult;
import dk.garvidor.imada.ticone.util.TimePointWeighting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TiCoNEClusteringResult extends AbstractNamedTiCoNEResult implements TiCoNEResult, ChangeListener, Serializable {

	private static final long serialVersionUID = -7519999103416906395L;

	/**
	 * Marked transient, so Java deserialization leaves it null; clearChangeListener creates a
	 * fresh list in that case.
	 */
	protected transient List<ChangeListener> changeListener;

	/**
	 * Assigned from the static counter by the no-arg constructor; hashCode returns it directly,
	 * and equals compares it.
	 */
	protected int clusteringNumber;

	protected String name;

	protected LoadDataMethod loadDataMethod;

	protected TimePointWeighting timePointWeighting;

	protected IdMapMethod idMapMethod;

	protected IPreprocessingSummary preprocessingSummary;

	protected IDiscretizePrototype discretizePatternFunction = null;

	/**
	 * Stays -1 until initializePatternCalculation succeeds; it is then set to the length of the
	 * first object's original time series.
	 */
	protected int numberOfTimePoints = -1;

	/**
	 * The clustering object that most cluster queries and queued actions are forwarded to; methods
	 * that use it without a null check need it set first.
	 */
	protected ITimeSeriesClusteringWithOverrepresentedPatterns timeSeriesClusteringWithOverrepresentedPatterns = null;

	protected IShuffleDataset permutateDataset = null;

	protected ISimilarity similarityFunction;

	protected IClustering iClustering;

	protected boolean firstIteration = true;

	protected PatternStatusMapping patternStatusMapping;

	protected AbstractTimeSeriesPreprocessor timeSeriesPreprocessor = null;

	protected double minValueInDataset, maxValueInDataset;

	// Network node ids that could not be mapped to objects in the dataset
	protected Set<String> unmappedNodes;

	/**
	 * Actions queued while the user edits clusters; they are applied in insertion order and then
	 * dropped by applyActionsBeforeNextIteration.
	 */
	protected List<ActionContainer> actionsToApplyBeforeNextIteration = new ArrayList<ActionContainer>();

	protected int permutationsFirstIteration, permutationsFollowingIterations;

	/**
	 * Defaults to mean aggregation; this class has no setter for it, so only the copy constructor
	 * or a subclass can change it.
	 */
	protected IAggregateCluster clusterAggregationFunction = new AggregateClusterMean();

	/**
	 * Passed into every PatternStatusMapping built by setupPatternStatusMapping.
	 */
	protected IClusterFilter clusterFilter = new BasicClusterFilter();

	protected boolean importInitialClusteringFromTable;

	protected Date date;

	/**
	 * Shared by all instances. Setting it at or below a number already in use lets two results get
	 * the same number, and therefore the same hash code.
	 */
	protected static int nextClusteringNumber = 1;

	public TiCoNEClusteringResult() {
		changeListener = new ArrayList<ChangeListener>();
		// Post-increment: the result takes the current counter value and the counter moves on, so
		// the first result is number 1 and named "Clustering 1".
		this.clusteringNumber = TiCoNEClusteringResult.nextClusteringNumber++;
		this.name = String.format("Clustering %d", this.getClusteringNumber());
	}

	/**
	 * A shallow copy: the listener list, action queue, unmapped node set and clustering object are
	 * the same objects as in the source. A listener added to one is therefore seen by both, and so
	 * is a queued action.
	 */
	public TiCoNEClusteringResult(TiCoNEClusteringResult clusteringResult) {
		this.changeListener = clusteringResult.changeListener;
		this.clusteringNumber = clusteringResult.clusteringNumber;
		this.name = clusteringResult.name;
		this.loadDataMethod = clusteringResult.loadDataMethod;
		this.timePointWeighting = clusteringResult.timePointWeighting;
		this.idMapMethod = clusteringResult.idMapMethod;
		this.preprocessingSummary = clusteringResult.preprocessingSummary;
		this.discretizePatternFunction = clusteringResult.discretizePatternFunction;
		this.numberOfTimePoints = clusteringResult.numberOfTimePoints;
		this.timeSeriesClusteringWithOverrepresentedPatterns = clusteringResult.timeSeriesClusteringWithOverrepresentedPatterns;
		this.permutateDataset = clusteringResult.permutateDataset;
		this.similarityFunction = clusteringResult.similarityFunction;
		this.iClustering = clusteringResult.iClustering;
		this.firstIteration = clusteringResult.firstIteration;
		this.patternStatusMapping = clusteringResult.patternStatusMapping;
		this.timeSeriesPreprocessor = clusteringResult.timeSeriesPreprocessor;
		this.minValueInDataset = clusteringResult.minValueInDataset;
		this.maxValueInDataset = clusteringResult.maxValueInDataset;
		this.unmappedNodes = clusteringResult.unmappedNodes;
		this.actionsToApplyBeforeNextIteration = clusteringResult.actionsToApplyBeforeNextIteration;
		this.permutationsFirstIteration = clusteringResult.permutationsFirstIteration;
		this.permutationsFollowingIterations = clusteringResult.permutationsFollowingIterations;
		this.clusterAggregationFunction = clusteringResult.clusterAggregationFunction;
		this.clusterFilter = clusteringResult.clusterFilter;
		this.importInitialClusteringFromTable = clusteringResult.importInitialClusteringFromTable;
		this.date = clusteringResult.date;
	}

	@Override
	public boolean equals(Object obj) {
		// A subclass instance can be equal to a plain instance, since only instanceof is checked.
		if (!(obj instanceof TiCoNEClusteringResult))
			return false;
		TiCoNEClusteringResult other = (TiCoNEClusteringResult) obj;
		// Compares the listener lists, so two otherwise identical results with different listeners
		// differ. The aggregation function, cluster filter, import flag and date are not compared.
		return Objects.equals(this.changeListener, other.changeListener)
				&& this.clusteringNumber == other.clusteringNumber && Objects.equals(this.name, other.name)
				&& Objects.equals(this.loadDataMethod, other.loadDataMethod)
				&& Objects.equals(this.timePointWeighting, other.timePointWeighting)
				&& Objects.equals(this.idMapMethod, other.idMapMethod)
				&& Objects.equals(this.preprocessingSummary, other.preprocessingSummary)
				&& Objects.equals(this.discretizePatternFunction, other.discretizePatternFunction)
				&& this.numberOfTimePoints == other.numberOfTimePoints && Objects
						.equals(this.timeSeriesClusteringWithOverrepresentedPatterns,
								other.timeSeriesClusteringWithOverrepresentedPatterns)
				&& Objects.equals(this.permutateDataset, other.permutateDataset)
				&& Objects.equals(this.similarityFunction, other.similarityFunction)
				&& Objects.equals(this.iClustering, other.iClustering)
				&& this.firstIteration == other.firstIteration
				&& Objects.equals(this.patternStatusMapping, other.patternStatusMapping)
				&& Objects.equals(this.timeSeriesPreprocessor, other.timeSeriesPreprocessor)
				&& this.minValueInDataset == other.minValueInDataset
				&& this.maxValueInDataset == other.maxValueInDataset
				&& Objects.equals(this.unmappedNodes, other.unmappedNodes) && Objects
						.equals(this.actionsToApplyBeforeNextIteration, other.actionsToApplyBeforeNextIteration)
				&& this.permutationsFirstIteration == other.permutationsFirstIteration
				&& this.permutationsFollowingIterations == other.permutationsFollowingIterations;
	}

	/**
	 * Equal results have the same number, so they hash alike.
	 */
	@Override
	public int hashCode() {
		return this.clusteringNumber;
	}

	public void addChangeListener(ChangeListener listener) {
		this.changeListener.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		this.changeListener.remove(listener);
	}

	/**
	 * Listeners are called in the order they were added, each with an event whose source is this
	 * result. A listener must not add or remove listeners during this loop, or the list iterator
	 * throws ConcurrentModificationException.
	 */
	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener listener : this.changeListener) {
			listener.stateChanged(changeEvent);
		}
	}

	public double getMinValueInDataset() {
		return this.minValueInDataset;
	}

	public void setMinValueInDataset(double minValueInDataset) {
		this.minValueInDataset = minValueInDataset;
	}

	public double getMaxValueInDataset() {
		return this.maxValueInDataset;
	}

	public void setMaxValueInDataset(double maxValueInDataset) {
		this.maxValueInDataset = maxValueInDataset;
	}

	/**
	 * Needs the clustering to be set, because its cluster-to-object mapping is read without a null
	 * check. Builds a new status mapping with every current cluster and its objects, passing false
	 * for both flags, and replaces any earlier mapping.
	 */
	public void setupPatternStatusMapping() {
		IClusterObjectMapping patternObjectMapping = this.timeSeriesClusteringWithOverrepresentedPatterns
				.getClusterObjectMapping();
		PatternStatusMapping patternStatusMapping = new PatternStatusMapping(this.getClusterFeatureStore(),
				this.clusterFilter);

		for (ICluster pattern : patternObjectMapping.clusterSet()) {
			patternStatusMapping.addPattern(pattern, patternObjectMapping.getClusterObjects(pattern), false, false);
		}
		this.setPatternStatusMapping(patternStatusMapping);
	}

	public void resetActionsToApplyBeforeNextIteration() {
		this.actionsToApplyBeforeNextIteration = new ArrayList<ActionContainer>();
	}

	/**
	 * Dispatches on the action type: splits and suggestions are handed to the clustering together
	 * with their containers, and deletions together with their delete method. Any other type is
	 * skipped. If an action throws, the reset below is not reached and all actions stay queued,
	 * including those already applied.
	 */
	public void applyActionsBeforeNextIteration() {
		for (ActionContainer actionContainer : this.actionsToApplyBeforeNextIteration) {
			ActionContainer.ACTION_TYPE actionType = actionContainer.getActionType();
			switch (actionType) {
				case SPLIT_PATTERN:
					AbstractSplitCluster splitPattern = actionContainer.getSplitPattern();
					SplitClusterContainer splitPatternContainer = actionContainer.getSplitPatternContainer();
					this.timeSeriesClusteringWithOverrepresentedPatterns.applySplitClusters(splitPattern,
							splitPatternContainer);
					break;
				case SUGGEST_PATTERN:
					ISuggestNewCluster suggestNewPattern = actionContainer.getSuggestNewPattern();
					ClusterSuggestion clusteringTransition = actionContainer.getClusteringTransition();
					this.timeSeriesClusteringWithOverrepresentedPatterns.applySuggestedClusters(suggestNewPattern,
							clusteringTransition);
					break;
				case DELETE_PATTERN:
					ICluster patternToDelete = actionContainer.getPatternToDelete();
					ClusterObjectMapping.DELETE_METHOD deleteMethod = actionContainer.getDeleteType();
					this.timeSeriesClusteringWithOverrepresentedPatterns.deleteData(patternToDelete, deleteMethod);
					break;
				default:
					break;
			}
		}
		// Replaces the queue with a new empty list rather than clearing it, so a list shared
		// through the copy constructor keeps its entries.
		this.resetActionsToApplyBeforeNextIteration();
	}

	public void addNewActionsToApplyBeforeNextIteration(ActionContainer actionContainer) {
		this.actionsToApplyBeforeNextIteration.add(actionContainer);
	}

	public PatternStatusMapping getClusterStatusMapping() {
		return this.patternStatusMapping;
	}

	public void setPatternStatusMapping(PatternStatusMapping patternStatusMapping) {
		this.patternStatusMapping = patternStatusMapping;
	}

	public IClusterHistory getClusterHistory() {
		return this.timeSeriesClusteringWithOverrepresentedPatterns.getHistory();
	}

	/**
	 * @return the clustering of the entry with this iteration number on the way from the current
	 *         history entry back to the first, or null if there is none
	 */
	public IClusterObjectMapping getClusteringOfIteration(int iteration) {
		// Walks from the current history entry through its parents and stops at the first match;
		// for example, asking for iteration 2 when the current entry is 4 visits 4, 3 and then 2.
		for (IClusterHistory h = this.getClusterHistory(); h != null; h = h.getParent())
			if (h.getIterationNumber() == iteration)
				return h.getClusterObjectMapping();
		return null;
	}

	/**
	 * @return the values of the features of the current clusters, null before the clustering is set
	 */
	public IFeatureStore<ICluster> getClusterFeatureStore() {
		if (this.timeSeriesClusteringWithOverrepresentedPatterns == null)
			return null;
		return this.timeSeriesClusteringWithOverrepresentedPatterns.getClusterFeatureStore();
	}

	public PValueCalculationResult<ICluster, IClusterObjectMapping> getPvalueCalculationResult() {
		return this.timeSeriesClusteringWithOverrepresentedPatterns.getPValueCalculationResult();
	}

	public IClusterFilter getClusterFilter() {
		return this.clusterFilter;
	}

	public IAggregateCluster getClusterAggregationFunction() {
		return this.clusterAggregationFunction;
	}

	public boolean isImportInitialClusteringFromTable() {
		return this.importInitialClusteringFromTable;
	}

	public void setImportInitialClusteringFromTable(boolean importInitialClusteringFromTable) {
		this.importInitialClusteringFromTable = importInitialClusteringFromTable;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isFirstIteration() {
		return this.firstIteration;
	}

	public void setFirstIteration(boolean firstIterationOverrepresentedPatterns) {
		this.firstIteration = firstIterationOverrepresentedPatterns;
	}

	public void setDiscretizePatternFunction(IDiscretizePrototype discretizePatternInterface) {
		this.discretizePatternFunction = discretizePatternInterface;
	}

	public IDiscretizePrototype getDiscretizePatternFunction() {
		return this.discretizePatternFunction;
	}

	/**
	 * Private: only initializePatternCalculation sets the time point count.
	 */
	private void setNumberOfTimePoints(int numberOfTimePoints) {
		this.numberOfTimePoints = numberOfTimePoints;
	}

	public int getNumberOfTimePoints() {
		return this.numberOfTimePoints;
	}

	/**
	 * The argument must not be null, since a listener is added to it without a check. The listener
	 * is first removed from any previous clustering so that its events stop reaching this result.
	 */
	public void setTimeSeriesClusteringWithOverrepresentedPatterns(
			ITimeSeriesClusteringWithOverrepresentedPatterns timeSeriesClusteringWithOverrepresentedPatterns) {
		if (this.timeSeriesClusteringWithOverrepresentedPatterns != null)
			this.timeSeriesClusteringWithOverrepresentedPatterns.removeChangeListener(this);
		this.timeSeriesClusteringWithOverrepresentedPatterns = timeSeriesClusteringWithOverrepresentedPatterns;
		this.timeSeriesClusteringWithOverrepresentedPatterns.addChangeListener(this);
		// The clustering permutes as set here.
		if (this.permutateDataset != null)
			this.timeSeriesClusteringWithOverrepresentedPatterns.setPermutationFunction(this.permutateDataset);
		this.timeSeriesClusteringWithOverrepresentedPatterns.setPermutationsFirstIteration(this.permutationsFirstIteration);
		this.timeSeriesClusteringWithOverrepresentedPatterns
				.setPermutationsFollowingIterations(this.permutationsFollowingIterations);
	}

	public ITimeSeriesClusteringWithOverrepresentedPatterns getTimeSeriesClusteringWithOverrepresentedPatterns() {
		return this.timeSeriesClusteringWithOverrepresentedPatterns;
	}

	public void setAbstractTimeSeriesPreprocessor(AbstractTimeSeriesPreprocessor timeSeriesPreprocessor) {
		this.timeSeriesPreprocessor = timeSeriesPreprocessor;
	}

	public AbstractTimeSeriesPreprocessor getAbstractTimeSeriesPreprocessor() {
		return this.timeSeriesPreprocessor;
	}

	public void setIPermutateDataset(IShuffleDataset permutateDataset) {
		this.permutateDataset = permutateDataset;
	}

	public IShuffleDataset getIPermutateDataset() {
		return this.permutateDataset;
	}

	/**
	 * Returns -1 for a null network. Otherwise it needs the preprocessor to be set, and counts the
	 * network nodes whose names match an object name. For objects A and B and nodes A, C and A, it
	 * returns 2, since each duplicate node counts again, and unmappedNodes becomes {C}.
	 */
	public int calculateNumberOfMappedObjects(
			TiCoNENetwork<? extends TiCoNENetworkNode, ? extends TiCoNENetworkEdge> network) {
		if (network == null)
			return -1;
		int numberOfMappedObjects = 0;
		// Only the keys matter; the value 1 just marks presence.
		HashMap<String, Integer> timeSeriesHashMap = new HashMap<String, Integer>();
		for (ITimeSeriesObject tsd : this.timeSeriesPreprocessor.getTimeSeriesDatas()) {
			timeSeriesHashMap.put(tsd.getName(), 1);
		}

		this.unmappedNodes = new HashSet<String>();
		for (TiCoNENetworkNode cyNode : network.getNodeList()) {
			String nodeName = cyNode.getName();
			if (timeSeriesHashMap.containsKey(nodeName)) {
				numberOfMappedObjects++;
			} else {
				this.unmappedNodes.add(nodeName);
			}
		}
		return numberOfMappedObjects;
	}

	/**
	 * Returns -1 as long as no preprocessor is set.
	 */
	public int getNumberOfObjectsInDataset() {
		if (this.timeSeriesPreprocessor != null)
			return this.timeSeriesPreprocessor.getTimeSeriesDatas().size();
		return -1;
	}

	/**
	 * Data must be initialized before patterns are calculated. Any exception, including an empty
	 * list at get(0), is passed on to the caller; the time point count and min/max then keep their
	 * previous values.
	 */
	public void initializePatternCalculation(List<? extends ITimeSeriesObject> timeSeriesDatas) {
		// Order matters: the data must be initialized and its patterns calculated before the time
		// point count and min/max are read.
		try {
			this.timeSeriesPreprocessor.initializeTimeSeriesData(timeSeriesDatas);
			this.timeSeriesPreprocessor.calculatePatterns();
			// Only the first object is read, so every object is taken to have this many time
			// points.
			this.setNumberOfTimePoints(
					this.timeSeriesPreprocessor.getTimeSeriesDatas().get(0).getOriginalTimeSeries().length);
			this.setMaxValueInDataset(this.timeSeriesPreprocessor.getMaxValue());
			this.setMinValueInDataset(this.timeSeriesPreprocessor.getMinValue());
		} catch (Exception e) {
			// Any checked or unchecked exception is wrapped, so callers need to catch only
			// IllegalStateException.
			throw new IllegalStateException("The patterns of the data could not be calculated.", e);
		}
	}

	/**
	 * Returns an empty set, and removes nothing, when the network or the preprocessor is null.
	 */
	public Set<ITimeSeriesObject> removeDataNotInNetwork(
			TiCoNENetwork<? extends TiCoNENetworkNode, ? extends TiCoNENetworkEdge> network) {
		Set<ITimeSeriesObject> removedObjects = new HashSet<ITimeSeriesObject>();
		if (network == null) {
			return removedObjects;
		}
		if (this.timeSeriesPreprocessor == null) {
			return removedObjects;
		}
		// put node names in a hash map
		Map<String, Integer> nodeHashMap = new HashMap<String, Integer>();
		for (TiCoNENetworkNode node : network.getNodeList()) {
			String nodeName = node.getName();
			nodeHashMap.put(nodeName, 1);
		}

		// remove all time series objects whose name is not a node in the network
		List<ITimeSeriesObject> timeSeriesDataList = this.timeSeriesPreprocessor.getTimeSeriesDatas();
		// Walks from the end so that removing index i leaves the lower indices that are still to
		// be checked in place. For objects [A, B, C] and nodes {B}, it removes C and then A, and
		// returns {A, C}.
		for (int i = timeSeriesDataList.size() - 1; i >= 0; i--) {
			ITimeSeriesObject tsd = timeSeriesDataList.get(i);
			if (!nodeHashMap.containsKey(tsd.getName())) {
				removedObjects.add(this.timeSeriesPreprocessor.getTimeSeriesDatas().remove(i));
			}
		}
		return removedObjects;
	}

	public void setSimilarityFunction(ISimilarity similarityFunction) {
		this.similarityFunction = similarityFunction;
	}

	public ISimilarity getSimilarityFunction() {
		return this.similarityFunction;
	}

	public void setIClustering(IClustering initialClusteringInterface) {
		this.iClustering = initialClusteringInterface;
	}

	public IClustering getIClustering() {
		return this.iClustering;
	}

	public Set<String> getUnmappedNodes() {
		return this.unmappedNodes;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only events whose source is a clustering are forwarded, and they are re-sent with this
		// result as the source.
		if (e.getSource() instanceof ITimeSeriesClusteringWithOverrepresentedPatterns) {
			this.fireStateChanged();
		}
	}

	public void setPermutationsFirstIteration(int permutationsFirstIteration) {
		this.permutationsFirstIteration = permutationsFirstIteration;
	}

	public void setPermutationsFollowingIterations(int permutationsFollowingIterations) {
		this.permutationsFollowingIterations = permutationsFollowingIterations;
	}

	public int getPermutationsFirstIteration() {
		return this.permutationsFirstIteration;
	}

	public int getPermutationsFollowingIterations() {
		return this.permutationsFollowingIterations;
	}

	public LoadDataMethod getLoadDataMethod() {
		return this.loadDataMethod;
	}

	public void setLoadDataMethod(LoadDataMethod loadDataFunction) {
		this.loadDataMethod = loadDataFunction;
	}

	public TimePointWeighting getTimePointWeighting() {
		return this.timePointWeighting;
	}

	public void setTimePointWeighting(TimePointWeighting timePointWeighting) {
		this.timePointWeighting = timePointWeighting;
	}

	public IdMapMethod getIdMapMethod() {
		return this.idMapMethod;
	}

	public void setIdMapMethod(IdMapMethod idMapMethod) {
		this.idMapMethod = idMapMethod;
	}

	public void setPreprocessingSummary(IPreprocessingSummary preprocessingSummary) {
		this.preprocessingSummary = preprocessingSummary;
	}

	public IPreprocessingSummary getPreprocessingSummary() {
		return this.preprocessingSummary;
	}

	/**
	 * Removes all items from the change listener list ({@link #changeListener}).
	 */
	public void clearChangeListener() {
		// Also restores a usable list after deserialization, when the transient field is null.
		if (this.changeListener == null)
			this.changeListener = new ArrayList<ChangeListener>();
		else
			this.changeListener.clear();
	}

	public int getClusteringNumber() {
		return this.clusteringNumber;
	}

	/**
	 * Also resets the name to the default for the new number, which overwrites any other name. The
	 * static counter is not changed.
	 */
	public void setClusteringNumber(int clusteringNumber) {
		this.clusteringNumber = clusteringNumber;
		this.name = String.format("Clustering %d", this.clusteringNumber);
	}

	public static int getNextClusteringNumber() {
		return nextClusteringNumber;
	}

	public static void setNextClusteringNumber(int nextClusteringNumber) {
		TiCoNEClusteringResult.nextClusteringNumber = nextClusteringNumber;
	}

	@Override
	public String getName() {
		// The default name is rebuilt from the current number whenever the name is null.
		if (this.name == null)
			this.name = String.format("Clustering %d", this.clusteringNumber);
		return this.name;
	}

}
