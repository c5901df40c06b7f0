package dk.garvidor.imada.ticone.clustering;

import javax.swing.JLabel;

/**
 * Names clusterings each with one of its iterations, e.g. "Clustering 1 (iteration 3), Clustering
 * 2 (iteration 1)".
 */
public class ClusteringWithIterationLabel extends JLabel {

	private static final long serialVersionUID = 2618739584810468611L;

	public ClusteringWithIterationLabel(AbstractNamedTiCoNEResult[] clusterings, int[] iterations) {
		super();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < clusterings.length; i++) {
			if (i > 0)
				text.append(", ");
			text.append(String.format("%s (iteration %d)", clusterings[i].getName(), iterations[i]));
		}
		this.setText(text.toString());
	}
}
