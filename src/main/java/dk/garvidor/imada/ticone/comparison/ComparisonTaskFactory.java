/*
 * Wraps one clustering comparison for Cytoscape's task framework: the constructor passes its
 * arguments in the same order to ComparisonTask, and createTaskIterator returns that task as the
 * only element of a new iterator.
 */
package dk.garvidor.imada.ticone.comparison;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.clustering.TiCoNEClusteringResult;
import dk.garvidor.imada.ticone.clustering.pair.IClusterObjectMappingPair;
import dk.garvidor.imada.ticone.permute.IShuffle;
import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.util.Set;

import org.cytoscape.work.AbstractTaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * The task is built once in the constructor. Every iterator from createTaskIterator therefore
 * holds the same ComparisonTask instance and its state.
 */
public class ComparisonTaskFactory extends AbstractTaskFactory {

	/**
	 * Set only in the constructor and never reset, so it keeps any state from an earlier run.
	 */
	private ComparisonTask comparisonTask;

	public ComparisonTaskFactory(TiCoNEClusteringResult clustering1, TiCoNEClusteringResult clustering2,
			int clustering1Iteration, int clustering2Iteration, Set<ICluster> clustering1Clusters,
			Set<ICluster> clustering2Clusters, ISimilarity similarity,
			IShuffle<IClusterObjectMappingPair> shuffleClusteringPair, int permutations) {
		super();
		// Building ComparisonTask here also builds its TiCoNEComparisonTask and registers the
		// progress listener before any iterator exists.
		this.comparisonTask = new ComparisonTask(clustering1, clustering2, clustering1Iteration, clustering2Iteration,
				clustering1Clusters, clustering2Clusters, similarity, shuffleClusteringPair, permutations);
	}

	@Override
	public TaskIterator createTaskIterator() {
		TaskIterator taskIterator = new TaskIterator();
		// A single task, so running the iterator computes the comparison and then draws its
		// network.
		taskIterator.append(this.comparisonTask);
		return taskIterator;
	}

}
