// Stand-in for the host's API (Cytoscape), written from the app's calls.
package org.cytoscape.model;

import org.cytoscape.standin.Model;

/** Creates tables; they are known to the host once added to the table manager. */
public class CyTableFactory {
	public CyTable createTable(String title, String primaryKey, Class<?> primaryKeyType, boolean pub,
			boolean isMutable) {
		return new Model.Table(title, primaryKey, primaryKeyType, pub);
	}
}
