/*
 * Serializable container for everything the session save writes. Results and KPM result lists are
 * kept in maps keyed by tab index, alongside the numbering counters. The add methods use put, so a
 * second add for the same index replaces the first. The constructor creates all five maps empty,
 * and the getters return the live maps.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.TiCoNECytoscapeClusteringResult;
import dk.garvidor.imada.ticone.comparison.CytoscapeClusteringComparisonResult;
import dk.garvidor.imada.ticone.connectivity.ConnectivityResultWrapper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramState implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps files written earlier readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 3814948590253231022L;
	/**
	 * Clustering results by tab index. This class has no getter for them, so the load handler
	 * reads the field directly.
	 */
	protected Map<Integer, TiCoNECytoscapeClusteringResult> utils;
	protected Map<Integer, CytoscapeClusteringComparisonResult> comparisonResults;
	protected Map<Integer, ConnectivityResultWrapper> connectivityResults;

	// KPM
	protected Map<Integer, List<KPMResultWrapper>> clusteringKpmResults;
	/**
	 * Optional per comparison tab; the load handler accepts a missing entry.
	 */
	protected Map<Integer, List<KPMResultWrapper>> comparisonKpmResults;

	/**
	 * Restored into the static counters on load. A session without app data resets them to 1
	 * instead.
	 */
	protected int nextClusteringNumber;
	protected int nextComparisonNumber;
	protected int nextConnectivityNumber;
	protected long globalNumberOfClusters;
	/**
	 * Filled from Cluster.getPatternCount and handed back to Cluster.resetPatternCount on load.
	 */
	protected int numberOfClusters;
	
	public ProgramState() {
		this.utils = new HashMap<Integer, TiCoNECytoscapeClusteringResult>();
		this.clusteringKpmResults = new HashMap<Integer, List<KPMResultWrapper>>();
		this.comparisonKpmResults = new HashMap<Integer, List<KPMResultWrapper>>();
		this.comparisonResults = new HashMap<>();
		this.connectivityResults = new HashMap<>();
	}

	/**
	 * Stores a clustering result in utils under its tab index.
	 */
	public void addOverrepresentedPatternUtil(int tabIndex, TiCoNECytoscapeClusteringResult utils) {
		this.utils.put(tabIndex, utils);
	}

	public void addClusteringKPMResults(int tabIndex, List<KPMResultWrapper> kpmResult) {
		this.clusteringKpmResults.put(tabIndex, kpmResult);
	}

	public void addComparisonKPMResults(int tabIndex, List<KPMResultWrapper> kpmResult) {
		this.comparisonKpmResults.put(tabIndex, kpmResult);
	}

	public void addClusteringComparisonResult(int tabIndex, CytoscapeClusteringComparisonResult comparisonResult) {
		this.comparisonResults.put(tabIndex, comparisonResult);
	}

	public void addConnectivityResult(int tabIndex, ConnectivityResultWrapper connectivityResult) {
		this.connectivityResults.put(tabIndex, connectivityResult);
	}

	public Map<Integer, List<KPMResultWrapper>> getClusteringKpmResults() {
		return this.clusteringKpmResults;
	}

	public Map<Integer, List<KPMResultWrapper>> getComparisonKpmResults() {
		return this.comparisonKpmResults;
	}

	public void setGlobalNumberOfClusters(long globalNumberOfClusters) {
		this.globalNumberOfClusters = globalNumberOfClusters;
	}

	public long getGlobalNumberOfClusters() {
		return this.globalNumberOfClusters;
	}

	public void setNumberOfClusters(int nr) {
		this.numberOfClusters = nr;
	}

	public int getNumberOfClusters() {
		return this.numberOfClusters;
	}

	public void setNextClusteringNumber(int nr) {
		this.nextClusteringNumber = nr;
	}

	public int getNextClusteringNumber() {
		return this.nextClusteringNumber;
	}

	public Map<Integer, CytoscapeClusteringComparisonResult> getComparisonResults() {
		return this.comparisonResults;
	}

	public void setNextComparisonNumber(int nr) {
		this.nextComparisonNumber = nr;
	}

	public int getNextComparisonNumber() {
		return this.nextComparisonNumber;
	}

	public Map<Integer, ConnectivityResultWrapper> getConnectivityResults() {
		return this.connectivityResults;
	}

	public void setNextConnectivityNumber(int nr) {
		this.nextConnectivityNumber = nr;
	}

	public int getNextConnectivityNumber() {
		return this.nextConnectivityNumber;
	}
}
