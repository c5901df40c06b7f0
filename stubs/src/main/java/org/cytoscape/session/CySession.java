// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session;

import java.io.File;
import java.util.List;
import java.util.Map;

/** A loaded session as the apps see it: the files each app had saved, by app name. */
public class CySession {
	private final Map<String, List<File>> appFiles;

	public CySession(Map<String, List<File>> appFiles) {
		this.appFiles = appFiles;
	}

	public Map<String, List<File>> getAppFileListMap() {
		return appFiles;
	}
}
