// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.osgi.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The service map an app activator is started with: each registration keeps the class it was
 * registered under, the service object and its properties.
 */
public class BundleContext {
	private final List<Object[]> registrations = new ArrayList<>();

	public void registerService(Class<?> type, Object service, Properties props) {
		registrations.add(new Object[] { type, service, props == null ? new Properties() : props });
	}

	/** The first service registered under exactly this class, or null. */
	public <S> S getService(Class<S> type) {
		for (Object[] r : registrations)
			if (r[0] == type)
				return type.cast(r[1]);
		return null;
	}

	/** Every distinct registered object that is an instance of the type, in registration order. */
	public <S> List<S> getServices(Class<S> type) {
		Map<Object, Boolean> seen = new IdentityHashMap<>();
		List<S> result = new ArrayList<>();
		for (Object[] r : registrations)
			if (type.isInstance(r[1]) && seen.put(r[1], true) == null)
				result.add(type.cast(r[1]));
		return Collections.unmodifiableList(result);
	}
}
