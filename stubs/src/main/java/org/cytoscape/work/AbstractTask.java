// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

/** A task whose run can look at the cancelled flag. */
public abstract class AbstractTask implements Task {
	protected volatile boolean cancelled = false;

	@Override
	public abstract void run(TaskMonitor taskMonitor) throws Exception;

	@Override
	public void cancel() {
		cancelled = true;
	}
}
