package dk.garvidor.imada.ticone.permute;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * This permutation method work similar to the
 * {@link ShuffleDatasetGlobally}. The only difference is the amount of
 * time series being randomized, since each time series is only randomized on its
 * own, but not by sampling from different time series. However, the
 * signal-specific information about time points are maintained, meaning that if
 * a sample at a time point had a high expression value before to randomization,
 * the same sample will have a high value at this particular time point after
 * randomization.
 * </p>
 */
public class ShuffleDatasetRowwise implements IShuffleDataset {

	private static final long serialVersionUID = 3179889512406569960L;

	@Override
	public List<ITimeSeriesObject> permutateDataset(List<ITimeSeriesObject> timeSeriesDataList) {
		Random random = new Random();
		List<ITimeSeriesObject> permutedTimeSeriesData = new ArrayList<ITimeSeriesObject>();
		// Each object is shuffled on its own; one Random is shared, so successive objects get
		// different orders.
		for (int i = 0; i < timeSeriesDataList.size(); i++) {
			permutedTimeSeriesData.add(permuteRow(timeSeriesDataList.get(i), random));
		}
		return permutedTimeSeriesData;
	}

	/**
	 * Shuffles the time point order of one object, applies that same order to every sample, and
	 * keeps the name.
	 */
	private ITimeSeriesObject permuteRow(ITimeSeriesObject tsd, Random random) {
		TimeSeriesObject permTSD = new TimeSeriesObject(tsd.getName());
		int timePoints = tsd.getPreprocessedTimeSeries().length;
		List<Integer> tempData = new ArrayList<Integer>();
		List<double[]> patterns = new ArrayList<double[]>();
		for (int i = 0; i < tsd.getPreprocessedTimeSeriesList().length; i++)
			patterns.add(new double[timePoints]);
		for (int i = 0; i < timePoints; i++) {
			tempData.add(i);
		}
		// Draws without replacement: removing each chosen index makes every time point appear
		// exactly once; e.g. 4 points may become 2, 0, 3, 1.
		for (int i = 0; i < timePoints; i++) {
			int index = random.nextInt(tempData.size());
			int valueIndex = tempData.get(index);
			for (int j = 0; j < patterns.size(); j++) {
				double value = tsd.getPreprocessedTimeSeriesList()[j][valueIndex];
				patterns.get(j)[i] = value;
			}
			tempData.remove(index);
		}
		// The permuted object gets no original values, only a null entry named "s" plus the sample
		// index beside each preprocessed series.
		for (int i = 0; i < patterns.size(); i++) {
			permTSD.addPreprocesedTimeSeries(patterns.get(i));
			permTSD.addOriginalTimeSeriesToList(null, "s" + i);
		}
		return permTSD;
	}

	private double[] permuteRow(double[] data, Random random) {
		double[] newData = new double[data.length];
		List<Double> tempData = new ArrayList<Double>();
		for (double value : data) {
			tempData.add(value);
		}
		for (int i = 0; i < data.length; i++) {
			int index = random.nextInt(tempData.size());
			newData[i] = tempData.get(index);
			tempData.remove(index);
		}
		return newData;
	}
}
