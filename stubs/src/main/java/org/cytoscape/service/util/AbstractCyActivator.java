// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.service.util;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.osgi.framework.BundleContext;

/**
 * Base of an app's activator: the host calls start with its service map.
 */
public abstract class AbstractCyActivator {

	public abstract void start(BundleContext context) throws Exception;

	protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
		S service = bc.getService(serviceClass);
		if (service == null)
			throw new IllegalStateException("No service registered for " + serviceClass.getName());
		return service;
	}

	protected void registerService(BundleContext bc, Object service, Class<?> serviceClass, Properties props) {
		if (!serviceClass.isInstance(service))
			throw new IllegalArgumentException(service + " is no " + serviceClass.getName());
		bc.registerService(serviceClass, service, props);
	}

	/** Registers the service under every interface its class and superclasses implement. */
	protected void registerAllServices(BundleContext bc, Object service, Properties props) {
		Set<Class<?>> interfaces = new LinkedHashSet<>();
		for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass())
			addInterfaces(c, interfaces);
		if (interfaces.isEmpty())
			interfaces.add(service.getClass());
		for (Class<?> i : interfaces)
			bc.registerService(i, service, props);
	}

	private static void addInterfaces(Class<?> c, Set<Class<?>> into) {
		for (Class<?> i : c.getInterfaces())
			if (into.add(i))
				addInterfaces(i, into);
	}
}
