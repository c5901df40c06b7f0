// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

/** Runs the tasks of an iterator in order. */
public interface TaskManager {
	void execute(TaskIterator iterator);
}
