package dk.garvidor.imada.ticone.data.permute;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;

import java.io.Serializable;
import java.util.List;

/**
 * Builds a randomized version of a data set, as background for permutation tests.
 */
public interface IShuffleDataset extends Serializable {

	List<ITimeSeriesObject> permutateDataset(List<ITimeSeriesObject> timeSeriesDataList);
}
