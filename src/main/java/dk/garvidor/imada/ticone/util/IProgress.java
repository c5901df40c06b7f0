package dk.garvidor.imada.ticone.util;

/**
 * The progress of a long computation, which can also be told to stop.
 */
public interface IProgress {

	void updateProgress(double progress, String progressMessage);

	void updateProgress(double progress, String title, String progressMessage);

	double getProgress();

	String getProgressMessage();

	void stop();

	void start();

	/**
	 * @return false once the computation was told to stop
	 */
	boolean getStatus();

	String getTitle();
}
