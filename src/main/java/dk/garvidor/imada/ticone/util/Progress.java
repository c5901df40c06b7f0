/*
 * Holds thread-safe progress information and notifies Observable observers after each update. The
 * stop and start flag is only stored here; callers poll it through getStatus.
 */
package dk.garvidor.imada.ticone.util;

import java.io.Serializable;
import java.util.Observable;

public class Progress extends Observable implements Serializable, IProgress {

	private static final long serialVersionUID = -5014913556007340701L;
	/**
	 * Starts at 0, with an empty message, no title and the status true.
	 */
	private double progress;
	private String progressMessage;
	private String title;
	private boolean status;

	public Progress() {
		this.progress = 0;
		this.progressMessage = "";
		this.title = null;
		this.status = true;
	}

	@Override
	public void updateProgress(double progress, String progressMessage) {
		this.updateProgress(progress, null, progressMessage);
	}

	@Override
	public void updateProgress(double progress, String title, String progressMessage) {
		// under the lock that the getters take; observers are notified outside it
		synchronized (this) {
			this.progress = progress;
			// A null message or title keeps the old value, but progress is always overwritten.
			if (progressMessage != null)
				this.progressMessage = progressMessage;
			if (title != null)
				this.title = title;
		}
		// Without setChanged, notifyObservers would not call any observer.
		setChanged();
		notifyObservers();
	}

	@Override
	public synchronized double getProgress() {
		return this.progress;
	}

	@Override
	public synchronized String getProgressMessage() {
		return this.progressMessage;
	}

	@Override
	public synchronized void stop() {
		this.status = false;
	}

	@Override
	public synchronized void start() {
		this.status = true;
	}
	
	@Override
	public synchronized boolean getStatus() {
		return this.status;
	}

	@Override
	public synchronized String getTitle() {
		return this.title;
	}
}
