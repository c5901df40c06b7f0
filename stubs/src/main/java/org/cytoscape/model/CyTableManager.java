// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.cytoscape.model.events.TableAboutToBeDeletedEvent;
import org.cytoscape.model.events.TableAddedEvent;

/** The tables known to the host (imported ones and those apps add). */
public class CyTableManager {
	private final Set<CyTable> tables = new LinkedHashSet<>();
	private final Consumer<Object> events;

	public CyTableManager(Consumer<Object> events) {
		this.events = events;
	}

	public void addTable(CyTable table) {
		if (tables.add(table))
			events.accept(new TableAddedEvent(this, table));
	}

	public void deleteTable(long suid) {
		for (CyTable t : tables)
			if (t.getSUID() == suid) {
				events.accept(new TableAboutToBeDeletedEvent(this, t));
				tables.remove(t);
				return;
			}
	}

	public Set<CyTable> getAllTables(boolean includePrivate) {
		Set<CyTable> result = new LinkedHashSet<>();
		for (CyTable t : tables)
			if (includePrivate || t.isPublic())
				result.add(t);
		return result;
	}
}
