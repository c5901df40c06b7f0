package dk.garvidor.imada.ticone.util;

import java.net.URISyntaxException;
import java.nio.file.Paths;

/**
 * Where the TransClust program is and where its temporary files go, as set in the TransClust path
 * menu. The path is a class path (a directory or jar) holding TRANSCLUST_MAIN_CLASS; by default it
 * is where that class is found on the current class path. Temporary files go by default to the
 * system's temporary directory.
 */
public class TransClustSettings {

	public static final String TRANSCLUST_MAIN_CLASS = "transclust.TransClust";

	private static String pathToTransClust = defaultPathToTransClust();
	private static String pathToTemporaryDirectory = System.getProperty("java.io.tmpdir");

	public static String getPathToTransClust() {
		return pathToTransClust;
	}

	public static void setPathToTransClust(String pathToTransClust) {
		TransClustSettings.pathToTransClust = pathToTransClust;
	}

	public static String getPathToTemporaryDirectory() {
		return pathToTemporaryDirectory;
	}

	public static void setPathToTemporaryDirectory(String pathToTemporaryDirectory) {
		TransClustSettings.pathToTemporaryDirectory = pathToTemporaryDirectory;
	}

	private static String defaultPathToTransClust() {
		try {
			return Paths.get(Class.forName(TRANSCLUST_MAIN_CLASS).getProtectionDomain().getCodeSource().getLocation()
					.toURI()).toString();
		} catch (ClassNotFoundException | URISyntaxException e) {
			return "";
		}
	}
}
