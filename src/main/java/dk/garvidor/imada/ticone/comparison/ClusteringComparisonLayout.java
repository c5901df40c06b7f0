package dk.garvidor.imada.ticone.comparison;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;

/**
 * Layout of a clustering comparison network: the nodes of each value of the layout attribute (the
 * "clustering" column, "1" or "2") form one column, the columns side by side in the order of the
 * values, and the nodes of a column ordered by name.
 */
public class ClusteringComparisonLayout implements CyLayoutAlgorithm {

	@Override
	public String getName() {
		return "clusteringComparisonLayout";
	}

	@Override
	public Object createLayoutContext() {
		return null;
	}

	@Override
	public TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext,
			Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
		return new TaskIterator(new AbstractTask() {
			@Override
			public void run(TaskMonitor tm) {
				tm.setTitle("Clustering comparison layout");
				Map<String, List<View<CyNode>>> columns = new TreeMap<>();
				double width = 0, height = 0;
				for (View<CyNode> v : nodesToLayOut.isEmpty() ? networkView.getNodeViews() : nodesToLayOut) {
					Object value = layoutAttribute == null ? null
							: networkView.getModel().getRow(v.getModel()).getRaw(layoutAttribute);
					columns.computeIfAbsent(String.valueOf(value), k -> new ArrayList<>()).add(v);
					width = Math.max(width, v.getVisualProperty(BasicVisualLexicon.NODE_WIDTH));
					height = Math.max(height, v.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT));
				}
				// columns far enough apart for the edges between them to be seen
				double x = 0;
				for (List<View<CyNode>> column : columns.values()) {
					column.sort(Comparator.comparing(
							v -> String.valueOf(networkView.getModel().getRow(v.getModel()).getRaw("name"))));
					for (int i = 0; i < column.size(); i++) {
						column.get(i).setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, x);
						column.get(i).setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, i * (height + 50));
					}
					x += 3 * width;
				}
				tm.setProgress(1.0);
			}
		});
	}
}
