// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

/** What a running task tells the user. */
public interface TaskMonitor {
	enum Level {
		INFO, WARN, ERROR
	}

	void setTitle(String title);

	/** Progress from 0.0 to 1.0. */
	void setProgress(double progress);

	void setStatusMessage(String statusMessage);

	void showMessage(Level level, String message);
}
