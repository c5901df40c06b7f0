package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.similarity.ISimilarity;

import java.io.Serializable;

/**
 * Where an initial clustering is imported from: a table of the host, the column with the object ids
 * and the column with each object's cluster; the similarity gives each object's similarity to its
 * cluster's prototype.
 */
public class ClusteringImportFromTableConfig implements Serializable {

	private static final long serialVersionUID = 4377026870389017036L;

	protected String tableName, objectIdColumnName, clusterColumnName;
	protected ISimilarity similarity;

	public ClusteringImportFromTableConfig(String tableName, String objectIdColumnName, String clusterColumnName,
			ISimilarity similarity) {
		this.tableName = tableName;
		this.objectIdColumnName = objectIdColumnName;
		this.clusterColumnName = clusterColumnName;
		this.similarity = similarity;
	}

	public String getTableName() {
		return this.tableName;
	}

	public String getObjectIdColumnName() {
		return this.objectIdColumnName;
	}

	public String getClusterColumnName() {
		return this.clusterColumnName;
	}

	public ISimilarity getSimilarity() {
		return this.similarity;
	}
}
