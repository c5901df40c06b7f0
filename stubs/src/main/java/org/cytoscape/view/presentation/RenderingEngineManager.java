// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.view.presentation;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualLexicon;

/** Keeps one rendering engine per view, all with the host's lexicon. */
public class RenderingEngineManager {
	private final VisualLexicon lexicon;
	private final Map<View<?>, RenderingEngine<?>> engines = new IdentityHashMap<>();

	public RenderingEngineManager(VisualLexicon lexicon) {
		this.lexicon = lexicon;
	}

	public VisualLexicon getDefaultVisualLexicon() {
		return lexicon;
	}

	public Collection<RenderingEngine<?>> getRenderingEngines(View<?> viewModel) {
		return Collections.singletonList(engines.computeIfAbsent(viewModel, v -> () -> lexicon));
	}
}
