// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkDestroyedEvent;

/** The networks known to the host; adding and destroying fire the network events. */
public class CyNetworkManager {
	private final Set<CyNetwork> networks = new LinkedHashSet<>();
	private final Consumer<Object> events;

	public CyNetworkManager(Consumer<Object> events) {
		this.events = events;
	}

	public void addNetwork(CyNetwork network) {
		if (networks.add(network))
			events.accept(new NetworkAddedEvent(this, network));
	}

	public void destroyNetwork(CyNetwork network) {
		if (!networks.contains(network))
			return;
		events.accept(new NetworkAboutToBeDestroyedEvent(this, network));
		networks.remove(network);
		events.accept(new NetworkDestroyedEvent(this));
	}

	public Set<CyNetwork> getNetworkSet() {
		return new LinkedHashSet<>(networks);
	}
}
