// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tasks of one command, run in order. */
public final class TaskIterator {
	private final List<Task> tasks = new ArrayList<>();
	private int next = 0;

	public TaskIterator(Task... tasks) {
		this.tasks.addAll(Arrays.asList(tasks));
	}

	public void append(Task task) {
		tasks.add(task);
	}

	public boolean hasNext() {
		return next < tasks.size();
	}

	public Task next() {
		return tasks.get(next++);
	}
}
