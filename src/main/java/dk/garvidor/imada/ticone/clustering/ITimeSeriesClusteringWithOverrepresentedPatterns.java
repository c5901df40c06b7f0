package dk.garvidor.imada.ticone.clustering;

import dk.garvidor.imada.ticone.clustering.splitpattern.AbstractSplitCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterException;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ISuggestNewCluster;
import dk.garvidor.imada.ticone.clustering.suggestclusters.SuggestClusterException;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INewClusterFeatureStoreListener;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.util.IClusterHistory;
import dk.garvidor.imada.ticone.util.IProgress;
import dk.garvidor.imada.ticone.util.PatternHistory;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * A clustering of time series objects that is refined iteration by iteration, with permutation
 * p-values for its clusters, and changed by the user's actions. Every change becomes an entry of its
 * history.
 */
public interface ITimeSeriesClusteringWithOverrepresentedPatterns extends Serializable {

	IProgress getProgress();

	/**
	 * Adds a cluster (e.g. a predefined pattern).
	 * 
	 * @return false if the clustering holds it already
	 */
	boolean addCluster(ICluster pattern);

	void setPermutationFunction(IShuffleDataset permutationFunction);

	void setPermutationsFirstIteration(int permutations);

	void setPermutationsFollowingIterations(int permutations);

	SplitClusterContainer splitCluster(AbstractSplitCluster splitCluster, ICluster cluster)
			throws SplitClusterException, TooFewObjectsClusteringException;

	void applySplitClusters(AbstractSplitCluster splitCluster, SplitClusterContainer splitClusterContainer);

	IClusterHistory getHistory();

	/**
	 * Goes back to an entry of the history.
	 */
	void updateHistory(PatternHistory patternHistory);

	ClusterSuggestion suggestNewClusters(ISuggestNewCluster suggestNewCluster)
			throws SuggestClusterException, TooFewObjectsClusteringException;

	IClusterObjectMapping applySuggestedClusters(ISuggestNewCluster suggestNewCluster,
			ClusterSuggestion suggestion);

	/**
	 * The first iteration finds the initial clustering, each following one refines the prototypes
	 * and reassigns the objects; both calculate the p-values of the clusters.
	 * 
	 * @return the clustering, or null if the computation was stopped
	 */
	IClusterObjectMapping doIteration() throws TooFewObjectsClusteringException, TimeSeriesNotCompatibleException;

	double getTotalRSS();

	void deleteData(ICluster pattern, ClusterObjectMapping.DELETE_METHOD deleteMethod);

	void deleteObjectsFromPatterns(List<ICluster> patternList, List<ITimeSeriesObject> timeSeriesDatas);

	void mergeClusters(List<ICluster> patternsToMerge) throws TimeSeriesNotCompatibleException;

	IClusterObjectMapping getClusterObjectMapping();

	/**
	 * Continues with the given clustering: the next iteration refines it.
	 */
	void reset(IClusterObjectMapping mapping);

	/**
	 * Writes the names of the objects of each cluster, comma separated, a semicolon after each
	 * cluster.
	 */
	void saveClustersToFile(String fileName) throws IOException;

	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

	void addClusteringChangeListener(IClusteringChangeListener listener);

	/**
	 * The listener hears when the clustering replaces its cluster feature store, which it does with
	 * every entry of its history.
	 */
	void addNewFeatureStoreListener(INewClusterFeatureStoreListener listener);

	/**
	 * @return the feature values of the current clusters, null before the first iteration
	 */
	IFeatureStore<ICluster> getClusterFeatureStore();

	/**
	 * @return the p-values of the current clusters, null if none were calculated
	 */
	PValueCalculationResult<ICluster, IClusterObjectMapping> getPValueCalculationResult();
}
