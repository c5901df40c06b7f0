package dk.garvidor.imada.ticone.clustering;

import java.io.Serializable;

/**
 * A cluster of time series objects, represented by its prototype.
 */
public interface ICluster extends Serializable {

	double[] getPrototype();

	void updatePattern(double[] pattern);

	int getClusterNumber();

	void setClusterNumber(int clusterNumber);

	long getInternalClusterId();

	boolean getKeep();

	void keep(boolean keep);

	ICluster getParent();

	void setParent(ICluster parent);

	double getPValue();

	void setPValue(double pValue);

	double getResidualSumOfSquares();

	void setResidualSumOfSquares(double residualSumOfSquares);

	double getAvgPearson();

	void setAvgPearson(double avgPearson);

	double getPearsonPValue();

	void setPearsonPValue(double pearsonPValue);

	double getRssPValue();

	void setRssPValue(double rssPValue);

	/**
	 * @return the name the cluster is shown with, e.g. as node of a network
	 */
	String getName();
}
