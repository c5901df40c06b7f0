/*
 * Turns tab-separated text, read line by line from a Scanner, into pattern clusters or time series
 * objects, and writes object sets back out. Each line is split on tabs. One column names the
 * object, and a given or default range of columns is parsed as doubles. The object-set reader also
 * takes a sample name from each line and merges lines with the same object name into one object
 * holding several samples. The writer emits one line per such sample.
 */
package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.clustering.Cluster;
import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Parser {

	public static Cluster[] parsePatterns(Scanner scan)
			throws FileNotFoundException {

		List<Cluster> patterns = new ArrayList<Cluster>();

		while (scan.hasNextLine()) {
			String line = scan.nextLine();

			// String.split drops trailing empty fields, so a line ending in tabs yields fewer
			// values. Every field must parse as a double, so even a blank line ends the read with
			// NumberFormatException.
			String[] parts = line.split("\t");

			double[] pattern = new double[parts.length];
			for (int i = 0; i < pattern.length; i++) {
				pattern[i] = Double.parseDouble(parts[i]);
			}
			patterns.add(new Cluster(pattern));
		}

		Cluster[] p = new Cluster[patterns.size()];
		for (int i = 0; i < p.length; i++) {
			p[i] = patterns.get(i);
		}
		return p;
	}

	public static List<TimeSeriesObject> parseExpressions(Scanner scan)
			throws FileNotFoundException {
		return parseExpressions(scan, new ImportColumnMapping(0, "Column 1",
				-1, null, null, null));
	}

	public static List<TimeSeriesObject> parseExpressions(Scanner scan,
			ImportColumnMapping columnMapping) throws FileNotFoundException {

		List<TimeSeriesObject> timeSeriesDatas = new ArrayList<TimeSeriesObject>();

		while (scan.hasNextLine()) {
			String line = scan.nextLine();

			String[] parts = line.split("\t");

			String objectName = parts[columnMapping.getObjectIdColumnIndex()];

			int[] timePointColumnIndices;
			if (columnMapping.getTimePointsColumnIndices() == null) {
				// With no time-point columns given, every column after the first is a value,
				// whichever column holds the name: "g1\t0.5\t1.2" gives the signal [0.5, 1.2].
				timePointColumnIndices = new int[parts.length - 1];
				for (int i = 0; i < timePointColumnIndices.length; i++)
					timePointColumnIndices[i] = i + 1;
			} else {
				timePointColumnIndices = columnMapping
						.getTimePointsColumnIndices();
			}
			
			double[] signal = new double[timePointColumnIndices.length];
			for (int i = 0; i < signal.length; i++) {
				signal[i] = Double.parseDouble(parts[timePointColumnIndices[i]]);
			}

			TimeSeriesObject tsd = new TimeSeriesObject(objectName, signal);
			timeSeriesDatas.add(tsd);
		}
		return timeSeriesDatas;
	}

	public static List<TimeSeriesObject> parseObjectSets(Scanner scan)
			throws FileNotFoundException {
		return parseObjectSets(scan, new ImportColumnMapping(1, "Column 2", 0,
				"Column 1", null, null));
	}

	public static List<TimeSeriesObject> parseObjectSets(Scanner scan,
			ImportColumnMapping columnMapping) throws FileNotFoundException {

		List<TimeSeriesObject> timeSeriesDatas = new ArrayList<TimeSeriesObject>();
		Map<String, TimeSeriesObject> timeSeriesDataMap = new HashMap<String, TimeSeriesObject>();

		while (scan.hasNextLine()) {
			String line = scan.nextLine();

			String[] parts = line.split("\t");

			String objectName = parts[columnMapping.getObjectIdColumnIndex()];
			String sampleName = parts[columnMapping.getReplicateColumnIndex()];

			int[] timePointColumnIndices;
			if (columnMapping.getTimePointsColumnIndices() == null) {
				// The first two columns are skipped as non-values, whatever the mapping's name and
				// sample columns are.
				timePointColumnIndices = new int[parts.length - 2];
				for (int i = 0; i < timePointColumnIndices.length; i++)
					timePointColumnIndices[i] = i + 2;
			} else {
				timePointColumnIndices = columnMapping
						.getTimePointsColumnIndices();
			}
			
			double[] signal = new double[timePointColumnIndices.length];
			for (int i = 0; i < signal.length; i++) {
				signal[i] = Double.parseDouble(parts[timePointColumnIndices[i]]);
			}

			// A repeated object name adds the line as another sample of the object created by its
			// first line, so two lines for g1 yield one object with two signals. The list keeps
			// first-appearance order, which the HashMap alone would not.
			if (timeSeriesDataMap.containsKey(objectName)) {
				timeSeriesDataMap.get(objectName)
						.addOriginalTimeSeriesToList(signal, sampleName);
			}

			else {
				TimeSeriesObject tsd = new TimeSeriesObject(objectName,
						sampleName, signal);
				timeSeriesDatas.add(tsd);
				timeSeriesDataMap.put(objectName, tsd);
			}
		}
		return timeSeriesDatas;
	}

	public static void writeObjectSetsToOutputStream(
			List<TimeSeriesObject> tsData, Writer w) throws IOException {

		for (TimeSeriesObject ts : tsData) {
			// Sample names and signals are read by the same index, one output line each. Flushing
			// and closing the writer are left to the caller.
			for (int i = 0; i < ts.getSampleNameList().size(); i++) {
				double[] signal = ts.getOriginalTimeSeriesList().get(i);
				String sampleName = ts.getSampleNameList().get(i);
				w.write(sampleName);
				w.write("\t");
				w.write(ts.getName());
				w.write("\t");
				for (int t = 0; t < signal.length; t++) {
					// Values use Double's string form, so 1 is written as 1.0, and no tab follows
					// the last value.
					w.write(signal[t] + "");
					if (t < signal.length - 1)
						w.write("\t");
				}
				w.write("\n");
			}
		}

	}
}
