package dk.garvidor.imada.ticone.permute;

import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.data.permute.IShuffleDataset;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * This permutation method randomizes each time point and each time series
 * separately, by randomly drawing time point-independent of any conservation
 * inforamation- from a time series, constructing n new time series with
 * randomly distributed expression values (n is the total number of time series
 * in the dataset).
 * </p>
 * 
 */
public class ShuffleDatasetGlobally implements IShuffleDataset {

	private static final long serialVersionUID = 1451209421600206326L;

	@Override
	public List<ITimeSeriesObject> permutateDataset(List<ITimeSeriesObject> timeSeriesDataList) {
		// Sample and time point counts come from the first object, so the list must not be empty
		// and every object must share these sizes.
		int sets = timeSeriesDataList.get(0).getPreprocessedTimeSeriesList().length;
		int timePoints = timeSeriesDataList.get(0).getPreprocessedTimeSeries().length;
		Random random = new Random();
		List<ITimeSeriesObject> permutedDataList = new ArrayList<ITimeSeriesObject>();
		// Each flat index picks one time point of one object; e.g. 3 objects of 4 points give 12
		// entries, and index 7 maps to object 1, point 3.
		int totalEntries = timeSeriesDataList.size() * timeSeriesDataList.get(0).getPreprocessedTimeSeries().length;
		for (int i = 0; i < timeSeriesDataList.size(); i++) {
			TimeSeriesObject tsd = new TimeSeriesObject("perm" + i);
			List<double[]> dataList = new ArrayList<double[]>();
			for (int j = 0; j < sets; j++)
				dataList.add(new double[timePoints]);
			for (int j = 0; j < timePoints; j++) {
				int randomNum = random.nextInt(totalEntries);
				int tsdIndex = randomNum / timeSeriesDataList.get(i).getPreprocessedTimeSeries().length;
				int dIndex = randomNum % timeSeriesDataList.get(i).getPreprocessedTimeSeries().length;
				ITimeSeriesObject subjectTSD = timeSeriesDataList.get(tsdIndex);
				// All samples copy from the same source point, so the values of one time point
				// stay together across samples.
				for (int k = 0; k < sets; k++) {
					dataList.get(k)[j] = subjectTSD.getPreprocessedTimeSeriesList()[k][dIndex];
				}
			}
			for (int j = 0; j < sets; j++) {
				tsd.addPreprocesedTimeSeries(dataList.get(j));
				tsd.addOriginalTimeSeriesToList(null, "sample" + j);
			}
			permutedDataList.add(tsd);
		}
		return permutedDataList;
	}
}
