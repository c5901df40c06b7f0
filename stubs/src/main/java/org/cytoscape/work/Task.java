// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

/** One unit of work the task manager runs. */
public interface Task {
	void run(TaskMonitor taskMonitor) throws Exception;

	void cancel();
}
