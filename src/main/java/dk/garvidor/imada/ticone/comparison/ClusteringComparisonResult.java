package dk.garvidor.imada.ticone.comparison;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.clustering.pair.IClusterPair;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.similarity.ISimilarity;
import dk.garvidor.imada.ticone.statistics.PValueCalculationResult;
import dk.garvidor.imada.ticone.util.TiCoNEResult;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The comparison of the chosen clusters of two clusterings, each in one of its iterations: for
 * every pair of a cluster of the first and one of the second, the feature values (e.g. common
 * objects, prototype similarity) and the p-value of a permutation test. Each comparison gets the
 * next number of a counter that a loaded session sets.
 *
 * @param <T> type of the compared clusterings
 */
public class ClusteringComparisonResult<T extends TiCoNEClusteringResult> implements TiCoNEResult, Serializable {

	private static final long serialVersionUID = -2516618062227911404L;

	protected static int nextComparisonNumber = 1;

	protected int comparisonNumber;

	protected T clustering1, clustering2;

	protected int clustering1iteration, clustering2iteration;

	protected IClusterObjectMapping pom1, pom2;

	protected ISimilarity similarityFunction;

	protected int permutations;

	protected PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> pvalues;

	protected Date date;

	protected String ticoneVersion;

	/**
	 * @param pom1    the chosen clusters of clustering 1 in its iteration
	 * @param pom2    the chosen clusters of clustering 2 in its iteration
	 * @param pvalues the p-values of the cluster pairs with the store of their feature values
	 */
	public ClusteringComparisonResult(T clustering1, T clustering2, int clustering1iteration,
			int clustering2iteration, IClusterObjectMapping pom1, IClusterObjectMapping pom2,
			ISimilarity similarityFunction, int permutations,
			PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> pvalues) {
		super();
		this.comparisonNumber = nextComparisonNumber++;
		this.clustering1 = clustering1;
		this.clustering2 = clustering2;
		this.clustering1iteration = clustering1iteration;
		this.clustering2iteration = clustering2iteration;
		this.pom1 = pom1;
		this.pom2 = pom2;
		this.similarityFunction = similarityFunction;
		this.permutations = permutations;
		this.pvalues = pvalues;
		this.date = new Date();
		// the version of the app's build, where its package tells it
		this.ticoneVersion = ClusteringComparisonResult.class.getPackage().getImplementationVersion();
	}

	public static int getNextComparisonNumber() {
		return nextComparisonNumber;
	}

	public static void setNextComparisonNumber(int nextComparisonNumber) {
		ClusteringComparisonResult.nextComparisonNumber = nextComparisonNumber;
	}

	public int getComparisonNumber() {
		return this.comparisonNumber;
	}

	@Override
	public String getName() {
		return String.format("Comparison %d", this.comparisonNumber);
	}

	public T getClustering1() {
		return this.clustering1;
	}

	public T getClustering2() {
		return this.clustering2;
	}

	public int getClustering1iteration() {
		return this.clustering1iteration;
	}

	public int getClustering2iteration() {
		return this.clustering2iteration;
	}

	public IClusterObjectMapping getPom1() {
		return this.pom1;
	}

	public IClusterObjectMapping getPom2() {
		return this.pom2;
	}

	public ISimilarity getSimilarityFunction() {
		return this.similarityFunction;
	}

	public PValueCalculationResult<IClusterPair, IClusterObjectMappingPair> getPvalues() {
		return this.pvalues;
	}

	/**
	 * @return the feature values of the cluster pairs
	 */
	public IFeatureStore<IClusterPair> getFeatureStore() {
		return this.pvalues.getFeatureStore();
	}

	public Date getDate() {
		return this.date;
	}

	/**
	 * @return the version of the app that made this comparison, or null if unknown
	 */
	public String getTiconeVersion() {
		return this.ticoneVersion;
	}

	/**
	 * @return the names of the objects in both the first cluster (in clustering 1) and the second
	 *         (in clustering 2)
	 */
	public Set<String> calculateCommonObjects(IClusterPair pair) {
		Set<String> names1 = new HashSet<>();
		List<ITimeSeriesObject> objects1 = this.pom1.getClusterObjects(pair.getFirst());
		if (objects1 != null)
			for (ITimeSeriesObject o : objects1)
				names1.add(o.getName());
		Set<String> common = new HashSet<>();
		List<ITimeSeriesObject> objects2 = this.pom2.getClusterObjects(pair.getSecond());
		if (objects2 != null)
			for (ITimeSeriesObject o : objects2)
				if (names1.contains(o.getName()))
					common.add(o.getName());
		return common;
	}
}
