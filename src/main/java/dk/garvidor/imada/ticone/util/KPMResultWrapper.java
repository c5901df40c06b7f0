package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.network.kpm.Result;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * One KPM run as kept with its result panel: the network it ran on (by name), the chosen clusters,
 * the subnetworks found and the KPM model.
 */
public class KPMResultWrapper implements Serializable {

	private static final long serialVersionUID = 4122409741390371052L;

	private String networkName;
	private Collection<List<ICluster>> clusters;
	private List<Result> results;
	private String kpmModel;

	public KPMResultWrapper(String networkName, Collection<List<ICluster>> clusters, List<Result> results,
			String kpmModel) {
		this.networkName = networkName;
		this.clusters = clusters;
		this.results = results;
		this.kpmModel = kpmModel;
	}

	public String getNetworkName() {
		return this.networkName;
	}

	public Collection<List<ICluster>> getClusters() {
		return this.clusters;
	}

	public List<Result> getResults() {
		return this.results;
	}

	public String getKpmModel() {
		return this.kpmModel;
	}
}
