// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

/** Makes the tasks of one command. */
public abstract class AbstractTaskFactory {
	public abstract TaskIterator createTaskIterator();
}
