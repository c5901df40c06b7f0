/*
 * Extends the value renderer so that a cluster cell shows a feature value looked up in a feature
 * store, not the cell's own value. The inherited renderer first sets the background from the
 * cluster's status, and then the text is replaced. setFeatureStore can swap the store later.
 */
package dk.garvidor.imada.ticone.gui.panels.clusterchart;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.feature.IFeatureStore;
import dk.garvidor.imada.ticone.feature.INumberFeature;
import dk.garvidor.imada.ticone.feature.INumberFeatureValue;
import dk.garvidor.imada.ticone.gui.jtable.ValueCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows the value that a feature store holds for the cell's cluster and one feature; "-" if it
 * holds none (e.g. a p-value not yet calculated).
 */
public class ClusterFeatureCellRenderer extends ValueCellRenderer {

	private static final long serialVersionUID = -6200727392416287373L;

	protected INumberFeature<? extends Number, ICluster> feature;
	protected IFeatureStore<ICluster> featureStore;

	public ClusterFeatureCellRenderer(INumberFeature<? extends Number, ICluster> feature,
			IFeatureStore<ICluster> featureStore) {
		super();
		this.feature = feature;
		this.featureStore = featureStore;
	}

	public void setFeatureStore(IFeatureStore<ICluster> featureStore) {
		this.featureStore = featureStore;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Object shown = null;
		// The cell shows "-" for a non-cluster cell, a null store, no stored value or a stored
		// null. A found number goes through the inherited formatting, so a Double 0.5 shows as
		// 0.5000.
		if (value instanceof ICluster && this.featureStore != null) {
			INumberFeatureValue<? extends Number, ?> v = this.featureStore.getFeatureValue((ICluster) value,
					this.feature);
			if (v != null)
				shown = v.getValue();
		}
		// Overwrites the text the inherited call set from the cell value and keeps its background
		// and foreground.
		this.label.setText(shown == null ? "-" : this.format(shown));
		return c;
	}
}
