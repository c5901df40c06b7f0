package dk.garvidor.imada.ticone.util;

import java.util.EventObject;

/**
 * The progress of a task; each of its parts may be null, meaning unchanged.
 */
public class TiCoNEProgressEvent extends EventObject {

	private static final long serialVersionUID = 4427716457391536413L;

	protected String title;

	protected String statusMessage;

	protected Double percent;

	/**
	 * @param percent the finished share of the task, between 0 and 1
	 */
	public TiCoNEProgressEvent(Object source, String title, String statusMessage, Double percent) {
		super(source);
		this.title = title;
		this.statusMessage = statusMessage;
		this.percent = percent;
	}

	public String getTitle() {
		return this.title;
	}

	public String getStatusMessage() {
		return this.statusMessage;
	}

	public Double getPercent() {
		return this.percent;
	}
}
