package dk.garvidor.imada.ticone.gui.panels.kpm;

import dk.garvidor.imada.ticone.gui.HidableTabbedPane;

/**
 * The tab of a result panel that holds its KPM results, one KPMResultFormPanel each; its header
 * closes the result shown.
 */
public class KPMResultsTabPanel extends HidableTabbedPane {

	private static final long serialVersionUID = -5034566379405311587L;
}
