package dk.garvidor.imada.ticone.io;

import dk.garvidor.imada.ticone.data.TimeSeriesObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;

/**
 * Loads the data from a tab-separated file with the columns sample, object id and one column per
 * time point ({@link Parser#parseObjectSets(Scanner)}).
 */
public class LoadDataFromFile extends LoadDataMethod {

	private static final long serialVersionUID = 2416066380431187553L;

	protected File file;

	public LoadDataFromFile(File file) {
		this.file = file;
	}

	@Override
	public List<TimeSeriesObject> loadData() throws IOException {
		try (Scanner scan = new Scanner(this.file)) {
			return Parser.parseObjectSets(scan);
		}
	}
}
