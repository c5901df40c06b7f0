/*
 * Checks the clustering options from the GUI, filters the loaded time series objects and builds
 * the clustering object that later steps run, as a Cytoscape background task. run calls
 * checkOptions, then preprocessTimeSeriesData, then mapIds, and only after that stores the
 * preprocessing summary and starts time series computing. checkOptions must come first, because it
 * stores the similarity function that filterObjects uses and sets the number of initial patterns
 * and the clustering method that preprocessTimeSeriesData hands on. A failed check shows an error
 * in the task monitor and throws InterruptedException, which run catches so the task stops
 * quietly.
 */
package dk.garvidor.imada.ticone.tasks.preprocessing;

import dk.garvidor.imada.ticone.clustering.AbstractInitialClusteringProvider;
import dk.garvidor.imada.ticone.clustering.BasicTimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.CLARAClustering;
import dk.garvidor.imada.ticone.clustering.IClustering;
import dk.garvidor.imada.ticone.clustering.ITimeSeriesClusteringWithOverrepresentedPatterns;
import dk.garvidor.imada.ticone.clustering.InitialClusteringFromTable;
import dk.garvidor.imada.ticone.clustering.InitialClusteringMethod;
import dk.garvidor.imada.ticone.clustering.KMeans;
import dk.garvidor.imada.ticone.clustering.PAMKClustering;
import dk.garvidor.imada.ticone.clustering.STEMClustering;
import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.clustering.TransClustClustering;
import dk.garvidor.imada.ticone.clustering.prototype.discretize.IDiscretizePrototype;
import dk.garvidor.imada.ticone.clustering.refinement.AggregateClusterMean;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.ITimeSeriesObjectSet;
import dk.garvidor.imada.ticone.data.TimeSeriesObjectSet;
import dk.garvidor.imada.ticone.io.ClusteringImportFromTableConfig;
import dk.garvidor.imada.ticone.io.LoadDataFromFile;
import dk.garvidor.imada.ticone.io.LoadDataFromTable;
import dk.garvidor.imada.ticone.io.LoadDataMethod;
import dk.garvidor.imada.ticone.network.TiCoNECytoscapeNetwork;
import dk.garvidor.imada.ticone.preprocessing.IPreprocessingSummary;
import dk.garvidor.imada.ticone.preprocessing.PreprocessingSummary;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.similarity.NegativeEuclideanSimilarity;
import dk.garvidor.imada.ticone.similarity.PearsonCorrelation;
import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;
import dk.garvidor.imada.ticone.util.ClusteringActionsUtility;
import dk.garvidor.imada.ticone.util.ExtractData;
import dk.garvidor.imada.ticone.util.GUIUtility;
import dk.garvidor.imada.ticone.util.IdMapMethod;
import dk.garvidor.imada.ticone.variance.IObjectSetVariance;
import dk.garvidor.imada.ticone.variance.StandardVariance;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class PreprocessingTask extends AbstractTask {

	/**
	 * Read and checked in checkOptions; it is at least 1 once checkOptions returns normally.
	 */
	private int numberOfInitialPatterns;
	/**
	 * Kept from run so the helper methods can report status and progress; it is null until run is
	 * called.
	 */
	private TaskMonitor taskMonitor;

	/**
	 * Shared clustering result: this task reads its settings from it and writes the similarity
	 * function, the clustering method and the clustering object into it.
	 */
	protected TiCoNECytoscapeClusteringResult utils;
	/**
	 * Collects which filters were enabled, their thresholds and the removed objects; it is handed
	 * to the result only if every step succeeds.
	 */
	protected IPreprocessingSummary summary;

	public PreprocessingTask(TiCoNECytoscapeClusteringResult utils) {
		this.utils = utils;
		this.summary = new PreprocessingSummary();
	}

	public void run(TaskMonitor taskMonitor) throws Exception {
		this.taskMonitor = taskMonitor;

		// Set the task monitor title and progress
		taskMonitor.setTitle("Preprocessing Data");
		// Progress goes to 0.05 here, 0.2 when filtering starts and 0.5 and 0.8 inside
		// filterObjects. When id mapping is active, mapIds then sets it again from 0 upward.
		taskMonitor.setProgress(0.05);

		// checkOptions has already shown the error message before throwing, so returning is all
		// that is left to do.
		try {
			checkOptions();
		} catch (InterruptedException ie) {
			return;
		}

		utils.setDate(new Date());

		try {
			preprocessTimeSeriesData();
		} catch (InterruptedException ie) {
			return;
		}
		// Any failure while mapping ids is reported and stops the task before the summary is stored
		// and time series computing starts.
		try {
			mapIds();
		} catch (Exception e) {
			e.printStackTrace();
			taskMonitor.showMessage(TaskMonitor.Level.ERROR, "The ids could not be mapped: " + e);
			return;
		}

		utils.setPreprocessingSummary(summary);
		// Time series computing starts only after the summary is stored, so it sees the summary of
		// this run.
		ClusteringActionsUtility.doTimeSeriesComputingAction(this.utils);
	}

	/**
	 * When mapping is active, sets each object's alternative name from the id map; otherwise it
	 * does nothing. Progress is i / n before each step, so with 4 objects it reports 0, 0.25, 0.5
	 * and 0.75.
	 */
	public void mapIds() {
		IdMapMethod idMapMethod = utils.getIdMapMethod();

		if (idMapMethod.isActive()) {
			this.taskMonitor.setStatusMessage("Mapping ids");

			List<ITimeSeriesObject> tsds = utils.getAbstractTimeSeriesPreprocessor().getTimeSeriesDatas();
			int i = 0;
			for (ITimeSeriesObject tsd : tsds) {
				tsd.setAlternativeName(idMapMethod.getAlternativeId(tsd.getName()));
				this.taskMonitor.setProgress((double) i / tsds.size());
				i++;
			}
		}
	}

	/**
	 * Applies the optional network filter and then the conserved and variance filters, builds the
	 * clustering object from the remaining data and stores it in utils. The initial clustering
	 * comes either from an imported table or from the method set in checkOptions, using the
	 * checked number of initial patterns.
	 */
	public void preprocessTimeSeriesData() throws InterruptedException, TimeSeriesNotCompatibleException {
		double progressPercent = 0.0;
		this.utils.getAbstractTimeSeriesPreprocessor().getTimeSeriesDatas().size();
		taskMonitor.setProgress(progressPercent += .20);
		taskMonitor.setStatusMessage("Filtering objects");

		// The summary records the checkbox state even when no network is selected; in that case no
		// objects are removed here.
		this.summary.setRemoveObjectsNotInNetwork(GUIUtility.getRemoveObjectsNotInNetworkSelected());
		if (GUIUtility.getRemoveObjectsNotInNetworkSelected() && GUIUtility.getSelectedNetwork() != null) {
			CyNetwork cyNetwork = GUIUtility.getSelectedNetwork();
			TiCoNECytoscapeNetwork network = new TiCoNECytoscapeNetwork(cyNetwork);
			this.utils.calculateNumberOfMappedObjects(network);
			taskMonitor.setStatusMessage("Removing objects not in network");
			this.summary.setNetwork(network);
			// removeDataNotInNetwork returns the removed objects, which the summary keeps together
			// with the network.
			this.summary.addRemovedObjectsNotInNetwork(this.utils.removeDataNotInNetwork(network));
		}
		this.filterObjects();

		boolean importInitialClusteringFromTable = this.utils.isImportInitialClusteringFromTable();
		ClusteringImportFromTableConfig clusteringImportFromTableConfig = this.utils
				.getClusteringImportFromTableConfig();

		AbstractInitialClusteringProvider initialClustering;
		if (importInitialClusteringFromTable)
			initialClustering = new InitialClusteringFromTable(clusteringImportFromTableConfig);
		else
			initialClustering = new InitialClusteringMethod(this.utils.getIClustering(),
					this.numberOfInitialPatterns);
		// The similarity function passed here is the one that setSimilarityFunction stored during
		// checkOptions.
		ITimeSeriesClusteringWithOverrepresentedPatterns timeSeriesWithOverrepresentedPatterns = new BasicTimeSeriesClusteringWithOverrepresentedPatterns(
				utils.getAbstractTimeSeriesPreprocessor(), this.utils.getSimilarityFunction(), initialClustering,
				this.utils.getDiscretizePatternFunction(), this.utils.getClusterAggregationFunction());

		this.utils.setTimeSeriesClusteringWithOverrepresentedPatterns(timeSeriesWithOverrepresentedPatterns);
	}

	/**
	 * Checks that input data is available and that the numeric options are in range, then sets the
	 * similarity function and the initial clustering method on utils. Each failed check shows an
	 * error and throws InterruptedException.
	 */
	public void checkOptions() throws InterruptedException {
		LoadDataMethod loadDataFrom = GUIUtility.getLoadDataMethod();

		// Load methods other than file or table pass this check with no condition.
		if (loadDataFrom instanceof LoadDataFromFile) {
			if ((GUIUtility.getTimeSeriesTextString().length() <= 0)) {
				taskMonitor.showMessage(TaskMonitor.Level.ERROR, "You have not selected a time series data file.");
				throw new InterruptedException();
			}
		} else if (loadDataFrom instanceof LoadDataFromTable) {
			if (GUIUtility.getNumberOfTables() < 1 || GUIUtility.getSelectedTableName() == null
					|| GUIUtility.getSelectedTableName().length() < 1) {
				taskMonitor.showMessage(TaskMonitor.Level.ERROR, "You must load a table before running clustering.");
				throw new InterruptedException();
			}
		}

		try {
			numberOfInitialPatterns = GUIUtility.getNumberOfInitialPatterns();
			// Zero and negative counts take the same error path as unparsable input, so 0 gives
			// the positive integer message.
			if (numberOfInitialPatterns < 1) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException nfe) {
			taskMonitor.showMessage(TaskMonitor.Level.ERROR,
					"Number of initial clusters wanted must be a positive integer");
			throw new InterruptedException();
		}

		this.setSimilarityFunction();
		IDiscretizePrototype discretizePatternFunction = this.utils.getDiscretizePatternFunction();
		ISimilarity similarity = this.utils.getSimilarityFunction();

		double pairwiseSimilarityThreshold;
		try {
			pairwiseSimilarityThreshold = GUIUtility.getPairwiseSimilarityThreshold();
			// The bounds are inclusive: 0 and 1 are accepted, 1.01 is not. The threshold is
			// checked for every method, though only TransClust takes it.
			if (pairwiseSimilarityThreshold < 0 || pairwiseSimilarityThreshold > 1) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException nfe) {
			taskMonitor.showMessage(TaskMonitor.Level.ERROR,
					"Pairwise similarity threshold must be a value between 0 and 1");
			throw new InterruptedException();
		}
		int initialClusteringMethod = GUIUtility.getInitialClusteringMethod();
		// Method codes map as 0 PAMK, 1 TransClust, 2 CLARA, 3 STEM and 4 KMeans. Any other code
		// leaves the clustering already in utils unchanged.
		if (initialClusteringMethod == 1) {
			TransClustClustering transClustClustering = new TransClustClustering(discretizePatternFunction, similarity,
					pairwiseSimilarityThreshold, new AggregateClusterMean());
			this.utils.setIClustering(transClustClustering);
		} else if (initialClusteringMethod == 0) {
			// The fixed seed 14 makes the random choices repeat across runs.
			IClustering clustering = new PAMKClustering(similarity, new Random(14), new AggregateClusterMean(),
					discretizePatternFunction);
			this.utils.setIClustering(clustering);
		} else if (initialClusteringMethod == 2) {
			IClustering clustering = new CLARAClustering(similarity, new AggregateClusterMean(),
					discretizePatternFunction, new Random(14));
			this.utils.setIClustering(clustering);
		} else if (initialClusteringMethod == 4) {
			IClustering clustering = new KMeans(similarity, new AggregateClusterMean(), discretizePatternFunction,
					new Random(14));
			this.utils.setIClustering(clustering);
		} else if (initialClusteringMethod == 3) {
			// Takes the number of time points from the first preprocessed series of the first
			// object, so this branch needs at least one loaded object.
			int timepoints = this.utils.getAbstractTimeSeriesPreprocessor().getTimeSeriesDatas().get(0)
					.getPreprocessedTimeSeriesList()[0].length;
			IClustering clustering = new STEMClustering(similarity, discretizePatternFunction, timepoints);
			this.utils.setIClustering(clustering);
		}
	}

	/**
	 * Removes the least conserved objects, then the low variance objects, from the preprocessor's
	 * object set and records each removal in the summary. The variance filter runs on the set
	 * already reduced by the first filter, so a percentage there applies to what remains.
	 */
	private void filterObjects() throws InterruptedException, TimeSeriesNotCompatibleException {
		ITimeSeriesObjectSet objects = this.utils.getAbstractTimeSeriesPreprocessor().getTimeSeriesDatas();
		ITimeSeriesObjectSet leastConserved = new TimeSeriesObjectSet();
		ITimeSeriesObjectSet lowVariance = new TimeSeriesObjectSet();
		double threshold;
		this.summary.setRemoveObjectsLeastConserved(GUIUtility.isRemoveLeastConservedButtonSelected());
		threshold = GUIUtility.getDissagreeingThreshold();
		// The second argument records whether the threshold is a percentage rather than an
		// absolute value.
		this.summary.setRemoveObjectsLeastConservedThreshold(threshold,
				GUIUtility.getRemoveLeastConservedOption().equals("Percent"));

		if (GUIUtility.isRemoveLeastConservedButtonSelected()) {
			ISimilarity similarity = this.utils.getSimilarityFunction();
			if (GUIUtility.getRemoveLeastConservedOption().equals("Threshold")) {
				leastConserved = ExtractData.findLeastConservedObjectSetsWithThreshold(objects, threshold, similarity);

			} else if (GUIUtility.getRemoveLeastConservedOption().equals("Percent")) {
				// In percent mode the threshold is truncated to an int, so 12.7 becomes 12.
				leastConserved = ExtractData.findLeastConservedObjectSets(objects, (int) threshold, similarity);
			}
			objects.removeAll(leastConserved);
			// The summary gets its own HashSet of the removed objects.
			this.summary.addRemovedObjectsLeastConserved(new HashSet<ITimeSeriesObject>(leastConserved));
		}
		this.taskMonitor.setProgress(.50);
		this.summary.setRemoveObjectsLowVariance(GUIUtility.isRemoveVarianceButtonSelected());
		threshold = GUIUtility.getLowVarianceThreshold();
		this.summary.setRemoveObjectsLowVarianceThreshold(threshold, GUIUtility.getRemoveLowVariance().equals("Percent"));
		if (GUIUtility.isRemoveVarianceButtonSelected()) {
			IObjectSetVariance variance = new StandardVariance();
			if (GUIUtility.getRemoveLowVariance().equals("Threshold")) {
				lowVariance = ExtractData.findObjectSetsWithVarianceThreshold(objects, threshold, variance);

			} else if (GUIUtility.getRemoveLowVariance().equals("Percent")) {
				lowVariance = ExtractData.findLeastVaryingObjectSets(objects, (int) threshold, variance);
			}
			objects.removeAll(lowVariance);
			this.summary.addRemovedObjectsLowVariance(new HashSet<ITimeSeriesObject>(lowVariance));
		}
		taskMonitor.setProgress(.80);
	}

	/**
	 * Code 0 selects Pearson correlation and code 1 selects negative Euclidean similarity, both
	 * built with the result's time point weighting. Any other code keeps the function already
	 * stored in utils.
	 */
	public void setSimilarityFunction() {
		int similarityFunction = GUIUtility.getSimilarityFunction();
		if (similarityFunction == 0) {
			this.utils.setSimilarityFunction(new PearsonCorrelation(this.utils.getTimePointWeighting()));
		}
		if (similarityFunction == 1) {
			ISimilarity euclideanSimilarity = new NegativeEuclideanSimilarity(this.utils.getTimePointWeighting());
			this.utils.setSimilarityFunction(euclideanSimilarity);

		}
	}
}
