package dk.garvidor.imada.ticone.network.kpm;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One connected subnetwork found by KPM: its nodes and how many of them are exception nodes, i.e.
 * nodes outside the positive list.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = -2718406933128531725L;

	private Map<String, String> visitedNodes;
	private int numExceptionNodes;

	public Result(Collection<String> nodeIds, int numExceptionNodes) {
		this.visitedNodes = new LinkedHashMap<String, String>();
		for (String nodeId : nodeIds)
			this.visitedNodes.put(nodeId, nodeId);
		this.numExceptionNodes = numExceptionNodes;
	}

	/**
	 * The nodes of this subnetwork, keyed by node id; a node is identified by its id (the value of
	 * the network's "name" column), so each value is its key.
	 */
	public Map<String, String> getVisitedNodes() {
		return this.visitedNodes;
	}

	/**
	 * The size of this subnetwork: the number of its nodes, exception nodes included.
	 */
	public int getFitness() {
		return this.visitedNodes.size();
	}

	public int getNumExceptionNodes() {
		return this.numExceptionNodes;
	}
}
