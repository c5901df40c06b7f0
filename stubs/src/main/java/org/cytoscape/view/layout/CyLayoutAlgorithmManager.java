// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.layout;

import java.util.Arrays;
import java.util.List;

import org.osgi.framework.BundleContext;

/** The host's layouts and those registered as services by apps, found by name. */
public class CyLayoutAlgorithmManager {
	private final BundleContext context;
	private final List<CyLayoutAlgorithm> builtIn;

	public CyLayoutAlgorithmManager(BundleContext context, CyLayoutAlgorithm... builtIn) {
		this.context = context;
		this.builtIn = Arrays.asList(builtIn);
	}

	public CyLayoutAlgorithm getDefaultLayout() {
		return builtIn.get(0);
	}

	/** The layout with this name, or null. */
	public CyLayoutAlgorithm getLayout(String name) {
		for (CyLayoutAlgorithm l : builtIn)
			if (l.getName().equals(name))
				return l;
		for (CyLayoutAlgorithm l : context.getServices(CyLayoutAlgorithm.class))
			if (name.equals(l.getName()))
				return l;
		return null;
	}
}
