// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingFunction;
import org.cytoscape.view.vizmap.VisualPropertyDependency;
import org.cytoscape.view.vizmap.VisualStyle;

/** The host's in-memory model: tables, networks, views and styles. */
public final class Model {
	private static final AtomicLong SUIDS = new AtomicLong(1);

	private Model() {
	}

	static Long nextSUID() {
		return SUIDS.getAndIncrement();
	}

	public static final class Column implements CyColumn {
		private final String name;
		private final Class<?> type;
		private final Class<?> elementType;

		Column(String name, Class<?> type, Class<?> elementType) {
			this.name = name;
			this.type = type;
			this.elementType = elementType;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Class<?> getType() {
			return type;
		}

		@Override
		public Class<?> getListElementType() {
			return elementType;
		}
	}

	public static final class Table implements CyTable {
		private final Long suid = nextSUID();
		private final String title;
		private final boolean pub;
		private final Column primaryKey;
		private final Map<String, Column> columns = new LinkedHashMap<>();
		private final Map<Object, Row> rows = new LinkedHashMap<>();

		public Table(String title, String primaryKey, Class<?> primaryKeyType, boolean pub) {
			this.title = title;
			this.pub = pub;
			this.primaryKey = new Column(primaryKey, primaryKeyType, null);
			columns.put(primaryKey, this.primaryKey);
		}

		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public boolean isPublic() {
			return pub;
		}

		@Override
		public CyColumn getPrimaryKey() {
			return primaryKey;
		}

		@Override
		public CyColumn getColumn(String name) {
			return columns.get(name);
		}

		@Override
		public Collection<CyColumn> getColumns() {
			return new ArrayList<>(columns.values());
		}

		@Override
		public void createColumn(String name, Class<?> type, boolean isImmutable) {
			// The isImmutable flag is ignored, as it is in createListColumn; in Cytoscape an
			// immutable column can't be deleted.
			addColumn(new Column(name, type, null));
		}

		@Override
		public void createListColumn(String name, Class<?> elementType, boolean isImmutable) {
			addColumn(new Column(name, List.class, elementType));
		}

		private void addColumn(Column c) {
			if (columns.containsKey(c.getName()))
				throw new IllegalArgumentException("column '" + c.getName() + "' exists in table " + title);
			columns.put(c.getName(), c);
		}

		@Override
		public CyRow getRow(Object key) {
			if (!primaryKey.getType().isInstance(key))
				throw new IllegalArgumentException("key " + key + " is no " + primaryKey.getType().getSimpleName());
			return rows.computeIfAbsent(key, k -> new Row(this, k));
		}

		public void deleteRow(Object key) {
			rows.remove(key);
		}

		@Override
		public List<CyRow> getAllRows() {
			return new ArrayList<>(rows.values());
		}

		@Override
		public Collection<CyRow> getMatchingRows(String column, Object value) {
			List<CyRow> result = new ArrayList<>();
			for (Row r : rows.values())
				if (value == null ? r.getRaw(column) == null : value.equals(r.getRaw(column)))
					result.add(r);
			return result;
		}

		@Override
		public String toString() {
			return title;
		}
	}

	public static final class Row implements CyRow {
		private final Table table;
		private final Map<String, Object> values = new HashMap<>();

		Row(Table table, Object key) {
			this.table = table;
			values.put(table.primaryKey.getName(), key);
		}

		@Override
		public <T> T get(String column, Class<? extends T> type) {
			Object v = values.get(column);
			if (v != null && !type.isInstance(v))
				throw new IllegalArgumentException(column + " holds " + v.getClass().getSimpleName() + ", not "
						+ type.getSimpleName());
			return type.cast(v);
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> List<T> getList(String column, Class<T> elementType) {
			return (List<T>) get(column, List.class);
		}

		@Override
		public Object getRaw(String column) {
			return values.get(column);
		}

		@Override
		public void set(String column, Object value) {
			CyColumn c = table.getColumn(column);
			if (c == null)
				throw new IllegalArgumentException("no column '" + column + "' in table " + table.title);
			if (value != null && !c.getType().isInstance(value))
				throw new IllegalArgumentException(column + " takes " + c.getType().getSimpleName() + ", not "
						+ value.getClass().getSimpleName());
			if (c == table.primaryKey && !values.get(column).equals(value))
				throw new IllegalArgumentException("the primary key of a row can't change");
			if (value == null)
				values.remove(column);
			else
				values.put(column, value);
		}
	}

	static final class Node implements CyNode {
		private final Long suid = nextSUID();

		@Override
		public Long getSUID() {
			return suid;
		}
	}

	static final class Edge implements CyEdge {
		private final Long suid = nextSUID();
		private final CyNode source, target;
		private final boolean directed;

		Edge(CyNode source, CyNode target, boolean directed) {
			this.source = source;
			this.target = target;
			this.directed = directed;
		}

		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public CyNode getSource() {
			return source;
		}

		@Override
		public CyNode getTarget() {
			return target;
		}

		@Override
		public boolean isDirected() {
			return directed;
		}
	}

	public static final class Network implements CyNetwork {
		private final Long suid = nextSUID();
		private final Table nodeTable = defaultTable("node"), edgeTable = defaultTable("edge"),
				networkTable = defaultTable("network");
		private final Map<Long, CyNode> nodes = new LinkedHashMap<>();
		private final Map<Long, CyEdge> edges = new LinkedHashMap<>();

		public Network() {
			networkTable.getRow(suid);
		}

		private static Table defaultTable(String kind) {
			// Default tables here hold only the SUID key and the name and selected columns;
			// Cytoscape's default node and edge tables also carry a shared name column.
			Table t = new Table("default " + kind, SUID, Long.class, true);
			t.createColumn(NAME, String.class, true);
			t.createColumn(SELECTED, Boolean.class, true);
			return t;
		}

		@Override
		public Long getSUID() {
			return suid;
		}

		@Override
		public CyNode addNode() {
			// No model events are fired when nodes or edges are added here or removed in
			// removeNodes and removeEdges, while Cytoscape fires added, about-to-remove and
			// removed events for them.
			Node n = new Node();
			nodes.put(n.getSUID(), n);
			nodeTable.getRow(n.getSUID()).set(SELECTED, false);
			return n;
		}

		@Override
		public CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
			if (!containsNode(source) || !containsNode(target))
				throw new IllegalArgumentException("both nodes must be in the network");
			Edge e = new Edge(source, target, isDirected);
			edges.put(e.getSUID(), e);
			edgeTable.getRow(e.getSUID()).set(SELECTED, false);
			return e;
		}

		@Override
		public boolean removeNodes(Collection<CyNode> toRemove) {
			List<CyEdge> adjacent = new ArrayList<>();
			for (CyEdge e : edges.values())
				if (toRemove.contains(e.getSource()) || toRemove.contains(e.getTarget()))
					adjacent.add(e);
			removeEdges(adjacent);
			boolean changed = false;
			for (CyNode n : toRemove)
				if (nodes.remove(n.getSUID()) != null) {
					nodeTable.deleteRow(n.getSUID());
					changed = true;
				}
			return changed;
		}

		@Override
		public boolean removeEdges(Collection<CyEdge> toRemove) {
			boolean changed = false;
			for (CyEdge e : toRemove)
				if (edges.remove(e.getSUID()) != null) {
					edgeTable.deleteRow(e.getSUID());
					changed = true;
				}
			return changed;
		}

		@Override
		public CyNode getNode(long suid) {
			return nodes.get(suid);
		}

		@Override
		public CyEdge getEdge(long suid) {
			return edges.get(suid);
		}

		@Override
		public List<CyNode> getNodeList() {
			return new ArrayList<>(nodes.values());
		}

		@Override
		public List<CyEdge> getEdgeList() {
			return new ArrayList<>(edges.values());
		}

		@Override
		public int getNodeCount() {
			return nodes.size();
		}

		@Override
		public int getEdgeCount() {
			return edges.size();
		}

		@Override
		public boolean containsNode(CyNode node) {
			return node != null && nodes.get(node.getSUID()) == node;
		}

		@Override
		public boolean containsEdge(CyNode source, CyNode target) {
			return !getConnectingEdgeList(source, target, CyEdge.Type.ANY).isEmpty();
		}

		private static boolean matches(CyEdge e, CyNode n, CyEdge.Type type) {
			switch (type) {
			case OUTGOING:
				return e.isDirected() && e.getSource() == n;
			case INCOMING:
				return e.isDirected() && e.getTarget() == n;
			case DIRECTED:
				return e.isDirected();
			case UNDIRECTED:
				return !e.isDirected();
			default:
				return true;
			}
		}

		@Override
		public List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type) {
			List<CyEdge> result = new ArrayList<>();
			for (CyEdge e : edges.values())
				if ((e.getSource() == node || e.getTarget() == node) && matches(e, node, type))
					result.add(e);
			return result;
		}

		@Override
		public List<CyNode> getNeighborList(CyNode node, CyEdge.Type type) {
			List<CyNode> result = new ArrayList<>();
			for (CyEdge e : getAdjacentEdgeList(node, type))
				result.add(e.getSource() == node ? e.getTarget() : e.getSource());
			return result;
		}

		@Override
		public List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type) {
			List<CyEdge> result = new ArrayList<>();
			for (CyEdge e : getAdjacentEdgeList(source, type))
				if ((e.getSource() == source ? e.getTarget() : e.getSource()) == target)
					result.add(e);
			return result;
		}

		@Override
		public CyRow getRow(CyIdentifiable entry) {
			CyTable t = entry instanceof CyNode ? nodeTable
					: entry instanceof CyEdge ? edgeTable : networkTable;
			return t.getRow(entry.getSUID());
		}

		@Override
		public CyTable getDefaultNodeTable() {
			return nodeTable;
		}

		@Override
		public CyTable getDefaultEdgeTable() {
			return edgeTable;
		}

		@Override
		public CyTable getDefaultNetworkTable() {
			return networkTable;
		}

		/** The network's name. */
		@Override
		public String toString() {
			return getRow(this).get(NAME, String.class);
		}
	}

	static class ElementView<S> implements View<S> {
		private final S model;
		private final Map<VisualProperty<?>, Object> values = new HashMap<>();

		ElementView(S model) {
			this.model = model;
		}

		@Override
		public S getModel() {
			return model;
		}

		@Override
		public <T, V extends T> void setVisualProperty(VisualProperty<? extends T> vp, V value) {
			values.put(vp, value);
		}

		@Override
		public <T> T getVisualProperty(VisualProperty<T> vp) {
			return values.containsKey(vp) ? vp.getType().cast(values.get(vp)) : vp.getDefault();
		}
	}

	public static final class NetworkView extends ElementView<CyNetwork> implements CyNetworkView {
		private final Map<CyNode, View<CyNode>> nodeViews = new IdentityHashMap<>();
		private final Map<CyEdge, View<CyEdge>> edgeViews = new IdentityHashMap<>();
		private final Runnable onUpdate;

		public NetworkView(CyNetwork network, Runnable onUpdate) {
			super(network);
			this.onUpdate = onUpdate;
		}

		@Override
		public View<CyNode> getNodeView(CyNode node) {
			return getModel().containsNode(node) ? nodeViews.computeIfAbsent(node, ElementView::new) : null;
		}

		@Override
		public Collection<View<CyNode>> getNodeViews() {
			List<View<CyNode>> result = new ArrayList<>();
			for (CyNode n : getModel().getNodeList())
				result.add(getNodeView(n));
			return result;
		}

		@Override
		public View<CyEdge> getEdgeView(CyEdge edge) {
			return getModel().getEdge(edge.getSUID()) == edge ? edgeViews.computeIfAbsent(edge, ElementView::new)
					: null;
		}

		@Override
		public Collection<View<CyEdge>> getEdgeViews() {
			List<View<CyEdge>> result = new ArrayList<>();
			for (CyEdge e : getModel().getEdgeList())
				result.add(getEdgeView(e));
			return result;
		}

		@Override
		public void updateView() {
			onUpdate.run();
		}
	}

	/**
	 * A style sets, on apply, each property it has a default or mapping for: the mapped value, else
	 * its default, else the property's default. Other values on the views stay.
	 */
	public static final class Style implements VisualStyle {
		private final String title;
		private final Map<VisualProperty<?>, Object> defaults = new LinkedHashMap<>();
		private final Map<VisualProperty<?>, VisualMappingFunction<?, ?>> mappings = new LinkedHashMap<>();
		private final VisualPropertyDependency<Double> sizeLocked = new VisualPropertyDependency<>("nodeSizeLocked",
				true);
		private final VisualPropertyDependency<Object> arrowColor = new VisualPropertyDependency<>(
				"arrowColorMatchesEdge", false);

		public Style(String title) {
			this.title = title;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public <V, S extends V> void setDefaultValue(VisualProperty<V> vp, S value) {
			defaults.put(vp, value);
		}

		private <V> V getDefaultValue(VisualProperty<V> vp) {
			return defaults.containsKey(vp) ? vp.getType().cast(defaults.get(vp)) : vp.getDefault();
		}

		@Override
		public void addVisualMappingFunction(VisualMappingFunction<?, ?> mapping) {
			mappings.put(mapping.getVisualProperty(), mapping);
		}

		@Override
		public Set<VisualPropertyDependency<?>> getAllVisualPropertyDependencies() {
			Set<VisualPropertyDependency<?>> deps = new LinkedHashSet<>();
			deps.add(sizeLocked);
			deps.add(arrowColor);
			return deps;
		}

		/** Whether arrows take the edge colour. */
		public boolean arrowColorMatchesEdge() {
			return arrowColor.isDependencyEnabled();
		}

		@Override
		public void apply(CyNetworkView view) {
			CyNetwork net = view.getModel();
			applyTo(view, net.getRow(net), CyNetwork.class);
			for (View<CyNode> v : view.getNodeViews()) {
				applyTo(v, net.getRow(v.getModel()), CyNode.class);
				// With the size lock on, this stub copies the width onto the height after the
				// style's values are set; Cytoscape instead sets both from the node size property.
				if (sizeLocked.isDependencyEnabled())
					v.setVisualProperty(BasicVisualLexicon.NODE_HEIGHT,
							v.getVisualProperty(BasicVisualLexicon.NODE_WIDTH));
			}
			for (View<CyEdge> v : view.getEdgeViews())
				applyTo(v, net.getRow(v.getModel()), CyEdge.class);
		}

		private void applyTo(View<?> v, CyRow row, Class<?> target) {
			Set<VisualProperty<?>> touched = new LinkedHashSet<>(defaults.keySet());
			touched.addAll(mappings.keySet());
			for (VisualProperty<?> vp : touched) {
				if (vp.getTargetDataType() != target)
					continue;
				Object value = mappings.containsKey(vp) ? mappings.get(vp).getMappedValue(row) : null;
				if (value == null)
					value = getDefaultValue(vp);
				v.setVisualProperty(vp, value);
			}
		}
	}
}
