package dk.garvidor.imada.ticone.io;

import java.io.Serializable;

/**
 * Which columns of an imported file or table hold the object ids, the replicate (sample) names and
 * the time points. An index of -1 or null indices mean the column is absent or implied.
 */
public class ImportColumnMapping implements Serializable {

	private static final long serialVersionUID = 1965063389870574716L;

	protected int objectIdColumnIndex, replicateColumnIndex;
	protected String objectIdColumnName, replicateColumnName;
	protected int[] timePointsColumnIndices;
	protected String[] timePointsColumnNames;

	public ImportColumnMapping(int objectIdColumnIndex, String objectIdColumnName, int replicateColumnIndex,
			String replicateColumnName, int[] timePointsColumnIndices, String[] timePointsColumnNames) {
		this.objectIdColumnIndex = objectIdColumnIndex;
		this.objectIdColumnName = objectIdColumnName;
		this.replicateColumnIndex = replicateColumnIndex;
		this.replicateColumnName = replicateColumnName;
		this.timePointsColumnIndices = timePointsColumnIndices;
		this.timePointsColumnNames = timePointsColumnNames;
	}

	public int getObjectIdColumnIndex() {
		return this.objectIdColumnIndex;
	}

	public int getReplicateColumnIndex() {
		return this.replicateColumnIndex;
	}

	public int[] getTimePointsColumnIndices() {
		return this.timePointsColumnIndices;
	}
}
