package dk.garvidor.imada.ticone.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A computation of the app that tells its listeners about its progress and can be cancelled.
 */
public abstract class TiCoNETask {

	protected List<TiCoNETaskProgressListener> progressListener = new ArrayList<>();

	protected volatile boolean cancelled;

	public void addProgressListener(TiCoNETaskProgressListener listener) {
		this.progressListener.add(listener);
	}

	public void cancel() {
		this.cancelled = true;
	}

	/**
	 * @param percent the finished share, between 0 and 1; null leaves it unchanged
	 */
	protected void fireProgress(String title, String statusMessage, Double percent) {
		TiCoNEProgressEvent event = new TiCoNEProgressEvent(this, title, statusMessage, percent);
		for (TiCoNETaskProgressListener listener : new ArrayList<>(this.progressListener))
			listener.progressUpdated(event);
	}
}
