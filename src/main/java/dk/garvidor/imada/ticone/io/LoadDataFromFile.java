package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;

/**
 * Loads the data from a tab-separated file with the columns sample, object id and one column per
 * time point ({@link Parser#parseObjectSets(Scanner)}). Further leading columns that are no numbers
 * come before these, e.g. "id, sample, object, time points" as the generator writes its data.
 */
public class LoadDataFromFile extends LoadDataMethod {

	private static final long serialVersionUID = 2416066380431187553L;

	protected File file;

	public LoadDataFromFile(File file) {
		this.file = file;
	}

	@Override
	public List<TimeSeriesObject> loadData() throws IOException {
		ImportColumnMapping columnMapping = this.columnMapping();
		try (Scanner scan = new Scanner(this.file)) {
			if (columnMapping == null)
				return Parser.parseObjectSets(scan);
			return Parser.parseObjectSets(scan, columnMapping);
		}
	}

	/**
	 * @return the columns after the leading columns that are no numbers, the last two of which hold
	 *         the object ids and the samples; null for the parser's default of two such columns
	 */
	private ImportColumnMapping columnMapping() throws IOException {
		String[] first;
		try (Scanner scan = new Scanner(this.file)) {
			if (!scan.hasNextLine())
				return null;
			first = scan.nextLine().split("\t");
		}
		int leading = 0;
		while (leading < first.length && !isNumber(first[leading]))
			leading++;
		if (leading <= 2)
			return null;
		int[] timePoints = new int[first.length - leading];
		for (int i = 0; i < timePoints.length; i++)
			timePoints[i] = leading + i;
		return new ImportColumnMapping(leading - 1, "Column " + leading, leading - 2, "Column " + (leading - 1),
				timePoints, null);
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
