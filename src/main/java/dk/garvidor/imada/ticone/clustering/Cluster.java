package dk.garvidor.imada.ticone.clustering;

/**
 * Class representing a pattern.
 */
public class Cluster implements ICluster {

	private static final long serialVersionUID = 9039534188500320231L;
	protected double[] prototype;
	protected double pValue;
	protected double clustPValue;
	protected boolean keep = false;

	protected long internalClusterNumber = -1;

	protected int patternNumber = -1;
	protected double residualSumOfSquares = 0d;
	protected ICluster parent = null;

	protected double avgPearson;
	protected double rssPValue;
	protected double pearsonPValue;

	private static long globalNumberOfPatterns = 0;
	private static int numberOfPatterns = 0;
	private static boolean counting = true;

	/**
	 * Constructor.
	 * 
	 * @param pattern the pattern.
	 */
	public Cluster(double[] pattern) {
		this(pattern, -1, -1, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param pattern the pattern.
	 * @param keep    specifies whether the pattern should be kept.
	 */
	public Cluster(double[] pattern, boolean keep) {
		this(pattern, -1, -1, keep);
	}

	/**
	 * Constructor. If either number is negative, new numbers are taken from the
	 * static counters while counting is enabled.
	 * 
	 * @param pattern               the pattern
	 * @param patternNumber         the number of the cluster
	 * @param internalClusterNumber the internal id of the cluster
	 * @param keep                  whether the pattern should be kept
	 */
	public Cluster(double[] pattern, int patternNumber, long internalClusterNumber, boolean keep) {
		this.prototype = pattern;
		// Both numbers must be non-negative to be used. If either is negative, both are taken from
		// the counters, and with counting stopped both stay -1.
		if (patternNumber > -1 && internalClusterNumber > -1) {
			this.patternNumber = patternNumber;
			this.internalClusterNumber = internalClusterNumber;
		} else if (Cluster.counting) {
			// Pre-increment, so the first counted cluster gets 1. resetPatternCount never resets
			// this counter, so internal ids keep rising while pattern numbers restart.
			this.internalClusterNumber = ++Cluster.globalNumberOfPatterns;
			this.patternNumber = ++Cluster.numberOfPatterns;
		}

		this.keep = keep;
		// These four start at -1, which also overrides the 0 given to residualSumOfSquares in its
		// declaration.
		this.avgPearson = -1;
		this.residualSumOfSquares = -1;
		this.rssPValue = -1;
		this.pearsonPValue = -1;

	}

	/**
	 * Equality depends only on patternNumber, not on the prototype. This means all uncounted
	 * clusters with number -1 are equal to each other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Cluster))
			return false;

		Cluster other = (Cluster) obj;

		if (this.patternNumber == other.patternNumber)
			return true;

		return false;

	}

	/**
	 * Consistent with equals because it hashes only patternNumber. A cluster 7 hashes like the
	 * string "7".
	 */
	@Override
	public int hashCode() {
		return ("" + this.patternNumber).hashCode();
	}

	/**
	 * Update this cluster.
	 * 
	 * @param pattern the new pattern of this cluster
	 */
	public void updatePattern(double[] pattern) {
		// The array is stored as given, not copied, so later changes by the caller are visible
		// through getPrototype.
		prototype = pattern;
	}
	
	public void setParent(ICluster parent) {
		this.parent = parent;
	}

	public double getAvgPearson() {
		return avgPearson;
	}

	public void setAvgPearson(double avgPearson) {
		this.avgPearson = avgPearson;
	}

	public double getPearsonPValue() {
		return pearsonPValue;
	}

	public double getRssPValue() {
		return rssPValue;
	}

	public void setPearsonPValue(double pearsonPValue) {
		this.pearsonPValue = pearsonPValue;
	}

	public void setRssPValue(double rssPValue) {
		this.rssPValue = rssPValue;
	}

	/**
	 * Return the parent of this pattern.
	 * 
	 * @return the parent
	 */
	public ICluster getParent() {
		return parent;
	}

	/**
	 * Get the residual sum of squares.
	 *
	 * @return the residual sum of squares
	 */
	public double getResidualSumOfSquares() {
		return residualSumOfSquares;
	}

	public void setResidualSumOfSquares(double residualSumOfSquares) {
		this.residualSumOfSquares = residualSumOfSquares;
	}

	/**
	 * Reset the pattern counter.
	 */
	public static void resetPatternCount() {
		Cluster.resetPatternCount(0);
	}

	/**
	 * Reset the pattern counter to a specified number.
	 *
	 * @param patternCount the number of patterns
	 */
	public static void resetPatternCount(int patternCount) {
		// Only the pattern number counter changes; the global internal id counter keeps its value.
		Cluster.numberOfPatterns = patternCount;
	}

	/**
	 * Return the total number of patterns.
	 *
	 * @return the total number of patterns
	 */
	public static int getPatternCount() {
		return Cluster.numberOfPatterns;
	}

	public static long getGlobalNumberOfClusters() {
		return Cluster.globalNumberOfPatterns;
	}

	/**
	 * Internal ids given afterwards continue from this number.
	 */
	public static void setGlobalNumberOfClusters(long globalNumberOfClusters) {
		Cluster.globalNumberOfPatterns = globalNumberOfClusters;
	}

	/**
	 * Stop the pattern object counter.
	 * 
	 * @return whether counting was enabled before
	 */
	public static boolean stopCounting() {
		// The previous state is returned so a caller can restore it with startCounting afterwards.
		final boolean res = Cluster.counting;
		Cluster.counting = false;
		return res;
	}

	/**
	 * Enable the pattern object counter.
	 */
	public static void startCounting() {
		Cluster.counting = true;
	}

	public double[] getPrototype() {
		return prototype;
	}

	/**
	 * @param pValue the p-value to set of this pattern
	 */
	public void setPValue(double pValue) {
		this.pValue = pValue;
	}

	/**
	 * @return the p-value of this pattern
	 */
	public double getPValue() {
		return pValue;
	}

	public void setClustPValue(double clustPValue) {
		this.clustPValue = clustPValue;
	}

	public double getClustPValue() {
		return clustPValue;
	}

	/**
	 * @param keep whether the pattern should be kept
	 */
	public void keep(boolean keep) {
		this.keep = keep;
	}

	/**
	 * @return whether the pattern should be kept
	 */
	public boolean getKeep() {
		return keep;
	}

	/**
	 * Changing the number changes equals and hashCode. Do not change it while this cluster is a
	 * key in a hash map or set.
	 */
	public void setClusterNumber(int patternNumber) {
		this.patternNumber = patternNumber;
	}

	/**
	 * @return the number of the cluster
	 */
	public int getClusterNumber() {
		return patternNumber;
	}

	/**
	 * Returns the internal id of this cluster; an id of 0 is replaced by a new one
	 * from the global counter.
	 *
	 * @return The id
	 */
	public long getInternalClusterId() {
		// An id of 0 only arises when passed to the constructor, since counted ids start at 1. It
		// is replaced on first read, while -1 is returned unchanged.
		if (internalClusterNumber == 0)
			this.internalClusterNumber = ++Cluster.globalNumberOfPatterns;
		return internalClusterNumber;
	}

	@Override
	public String toString() {
		return "Cluster " + this.patternNumber;
	}

	@Override
	public String getName() {
		return this.toString();
	}

}
