package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.gui.jtable.MyComponentCellRenderer;

/**
 * Shows cells holding a {@link ClusterChartWithTitle} as that chart, also while the cell is edited.
 */
public class ClusterChartWithTitleCellRenderer extends MyComponentCellRenderer {

	private static final long serialVersionUID = 3336421389327113781L;
}
