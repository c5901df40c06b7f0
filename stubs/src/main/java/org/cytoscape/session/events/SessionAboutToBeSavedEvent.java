// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.session.events;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.event.AbstractCyEvent;

/** Fired before the host writes a session; apps add the files to store in it. */
public final class SessionAboutToBeSavedEvent extends AbstractCyEvent<Object> {
	private final Map<String, List<File>> appFiles = new LinkedHashMap<>();

	public SessionAboutToBeSavedEvent(Object source) {
		super(source);
	}

	public void addAppFiles(String appName, List<File> files) {
		if (appName == null || appName.isEmpty())
			throw new IllegalArgumentException("app name is empty");
		appFiles.computeIfAbsent(appName, k -> new ArrayList<>()).addAll(files);
	}

	public Map<String, List<File>> getAppFileListMap() {
		return appFiles;
	}
}
