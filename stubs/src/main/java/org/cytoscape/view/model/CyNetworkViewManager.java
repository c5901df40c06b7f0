// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewDestroyedEvent;

/** The network views known to the host; adding and destroying fire the view events. */
public class CyNetworkViewManager {
	private final Set<CyNetworkView> views = new LinkedHashSet<>();
	private final Consumer<Object> events;

	public CyNetworkViewManager(Consumer<Object> events) {
		this.events = events;
	}

	public void addNetworkView(CyNetworkView view) {
		if (views.add(view))
			events.accept(new NetworkViewAddedEvent(this, view));
	}

	public void destroyNetworkView(CyNetworkView view) {
		if (views.remove(view))
			events.accept(new NetworkViewDestroyedEvent(this));
	}

	public Collection<CyNetworkView> getNetworkViews(CyNetwork network) {
		List<CyNetworkView> result = new ArrayList<>();
		for (CyNetworkView v : views)
			if (v.getModel() == network)
				result.add(v);
		return result;
	}
}
