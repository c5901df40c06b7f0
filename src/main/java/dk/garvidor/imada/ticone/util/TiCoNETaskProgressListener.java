package dk.garvidor.imada.ticone.util;

/**
 * Listens to the progress of a {@link TiCoNETask}.
 */
public interface TiCoNETaskProgressListener {

	void progressUpdated(TiCoNEProgressEvent event);
}
