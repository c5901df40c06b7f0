/*
 * Relays Cytoscape network events to listeners registered on this object. Network-added events go
 * to each listener in one list, and about-to-be-destroyed events go to each listener in another,
 * both in registration order. Destroyed events and network view events are accepted but ignored.
 * Both lists are plain ArrayLists: a listener added twice is called twice, and remove drops only
 * its first occurrence.
 */
package dk.garvidor.imada.ticone.util;

import java.util.ArrayList;
import java.util.List;

import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkAddedListener;
import org.cytoscape.model.events.NetworkDestroyedEvent;
import org.cytoscape.model.events.NetworkDestroyedListener;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.model.events.NetworkViewDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewDestroyedListener;

public class NetworkAddedOrDeletedHandler
		implements NetworkAddedListener, NetworkDestroyedListener, NetworkAboutToBeDestroyedListener, 
		NetworkViewAddedListener, NetworkViewDestroyedListener {

	/**
	 * Listeners are called in the order they were added; the list is not synchronized.
	 */
	protected List<NetworkAddedListener> networkAddedListener;
	protected List<NetworkAboutToBeDestroyedListener> networkAboutToBeDestroyedListener;
	
	public NetworkAddedOrDeletedHandler() {
		this.networkAddedListener = new ArrayList<NetworkAddedListener>();
		this.networkAboutToBeDestroyedListener = new ArrayList<NetworkAboutToBeDestroyedListener>();
	}

	public void addNetworkAddedListener(NetworkAddedListener listener) {
		this.networkAddedListener.add(listener);
	}

	public void removeNetworkAddedListener(NetworkAddedListener listener) {
		this.networkAddedListener.remove(listener);
	}

	public void addNetworkAboutToBeDestroyedListener(NetworkAboutToBeDestroyedListener listener) {
		this.networkAboutToBeDestroyedListener.add(listener);
	}

	public void removeNetworkAboutToBeDestroyedListener(NetworkAboutToBeDestroyedListener listener) {
		this.networkAboutToBeDestroyedListener.remove(listener);
	}

	/**
	 * Passes the same event object to each listener. An exception from one listener skips the
	 * listeners after it.
	 */
	@Override
	public void handleEvent(NetworkAddedEvent networkAddedEvent) {
		for (NetworkAddedListener listener : this.networkAddedListener)
			listener.handleEvent(networkAddedEvent);
	}

	/**
	 * No-op: listeners hear of a removal only through the about-to-be-destroyed event, before it
	 * happens.
	 */
	@Override
	public void handleEvent(NetworkDestroyedEvent networkDestroyedEvent) {}

	@Override
	public void handleEvent(NetworkAboutToBeDestroyedEvent e) {
		for (NetworkAboutToBeDestroyedListener listener : this.networkAboutToBeDestroyedListener)
			listener.handleEvent(e);
	}

	/**
	 * View creation is ignored; only network-level events are forwarded.
	 */
	@Override
	public void handleEvent(NetworkViewAddedEvent networkViewAddedEvent) {}

	@Override
	public void handleEvent(NetworkViewDestroyedEvent networkViewDestroyedEvent) {}
}
