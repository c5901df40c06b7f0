/*
 * Holds one queued change. Each of the three constructors sets the action type and fills only the
 * fields of that kind of change, leaving the rest null. Because the type is fixed at construction
 * and has no setter, a reader should check getActionType before using other getters; the getters
 * of the other kinds return null.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ClusterObjectMapping;
import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.AbstractSplitCluster;
import dk.garvidor.imada.ticone.clustering.splitpattern.SplitClusterContainer;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ClusterSuggestion;
import dk.garvidor.imada.ticone.clustering.suggestclusters.ISuggestNewCluster;

import java.io.Serializable;

/**
 * A change of the clustering that the user queued, to be applied before the next iteration: a
 * split, a suggestion of new clusters or a deletion.
 */
public class ActionContainer implements Serializable {

	/**
	 * Serializing an instance also requires the objects held in its fields to be serializable.
	 */
	private static final long serialVersionUID = -1546372069823454151L;

	/**
	 * Each value matches exactly one constructor.
	 */
	public enum ACTION_TYPE {
		SPLIT_PATTERN, SUGGEST_PATTERN, DELETE_PATTERN
	}

	protected ACTION_TYPE actionType;
	/**
	 * Split fields: the split and its container, both null for the other kinds.
	 */
	protected AbstractSplitCluster splitPattern;
	protected SplitClusterContainer splitPatternContainer;
	/**
	 * Suggestion fields, null unless the type is SUGGEST_PATTERN.
	 */
	protected ISuggestNewCluster suggestNewPattern;
	protected ClusterSuggestion clusteringTransition;
	/**
	 * Deletion fields: the cluster and the way it is deleted, null for the other kinds.
	 */
	protected ICluster patternToDelete;
	protected ClusterObjectMapping.DELETE_METHOD deleteType;

	public ActionContainer(AbstractSplitCluster splitPattern, SplitClusterContainer splitPatternContainer) {
		this.actionType = ACTION_TYPE.SPLIT_PATTERN;
		this.splitPattern = splitPattern;
		this.splitPatternContainer = splitPatternContainer;
	}

	public ActionContainer(ISuggestNewCluster suggestNewPattern, ClusterSuggestion clusteringTransition) {
		this.actionType = ACTION_TYPE.SUGGEST_PATTERN;
		this.suggestNewPattern = suggestNewPattern;
		this.clusteringTransition = clusteringTransition;
	}

	public ActionContainer(ICluster patternToDelete, ClusterObjectMapping.DELETE_METHOD deleteType) {
		this.actionType = ACTION_TYPE.DELETE_PATTERN;
		this.patternToDelete = patternToDelete;
		this.deleteType = deleteType;
	}

	public ACTION_TYPE getActionType() {
		return this.actionType;
	}

	public AbstractSplitCluster getSplitPattern() {
		return this.splitPattern;
	}

	public SplitClusterContainer getSplitPatternContainer() {
		return this.splitPatternContainer;
	}

	public ISuggestNewCluster getSuggestNewPattern() {
		return this.suggestNewPattern;
	}

	public ClusterSuggestion getClusteringTransition() {
		return this.clusteringTransition;
	}

	public ICluster getPatternToDelete() {
		return this.patternToDelete;
	}

	public ClusterObjectMapping.DELETE_METHOD getDeleteType() {
		return this.deleteType;
	}
}
