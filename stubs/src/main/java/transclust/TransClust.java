// Stand-in for the TransClust program, written from the app's call: java -cp PATH transclust.TransClust SIMILARITY_FILE THRESHOLD CLUSTER_FILE
package transclust;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Threshold-based transitive clustering. Reads lines "object1 TAB object2 TAB similarity" (pairs
 * not listed have similarity 0) and writes one line per cluster, its objects separated by tabs.
 * A pair costs |similarity - threshold| when it is in one cluster with a similarity below the
 * threshold, or split with a similarity above it. The clustering starts as the connected
 * components of the pairs with similarity >= threshold; then single objects are moved to the
 * cluster, or a new cluster of their own, that lowers the cost most, until no move lowers it.
 */
public class TransClust {

	private static final int MAX_PASSES = 100;

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("Usage: TransClust SIMILARITY_FILE THRESHOLD CLUSTER_FILE");
			System.exit(1);
		}
		double threshold = Double.parseDouble(args[1]);
		Map<String, Integer> ids = new LinkedHashMap<>();
		List<String[]> pairs = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			String[] fields = line.split("\t");
			if (fields.length < 3)
				continue;
			ids.putIfAbsent(fields[0], ids.size());
			ids.putIfAbsent(fields[1], ids.size());
			pairs.add(fields);
		}
		int n = ids.size();
		// weight = similarity - threshold; a clustering's cost falls by the weights of the pairs it joins
		double[][] weight = new double[n][n];
		for (double[] row : weight)
			Arrays.fill(row, -threshold);
		int[] cluster = new int[n];
		for (int v = 0; v < n; v++)
			cluster[v] = v;
		for (String[] pair : pairs) {
			int a = ids.get(pair[0]), b = ids.get(pair[1]);
			double sim = Double.parseDouble(pair[2]);
			weight[a][b] = weight[b][a] = sim - threshold;
			if (a != b && sim >= threshold)
				join(cluster, find(cluster, a), find(cluster, b));
		}
		for (int v = 0; v < n; v++)
			cluster[v] = find(cluster, v);

		int nextClusterId = n;
		for (int pass = 0; pass < MAX_PASSES; pass++) {
			boolean moved = false;
			for (int v = 0; v < n; v++) {
				Map<Integer, Double> gain = new HashMap<>();
				for (int u = 0; u < n; u++)
					if (u != v)
						gain.merge(cluster[u], weight[v][u], Double::sum);
				// staying alone gains nothing
				double bestGain = 0, current = gain.getOrDefault(cluster[v], 0.0);
				int best = gain.containsKey(cluster[v]) ? nextClusterId : cluster[v];
				for (Map.Entry<Integer, Double> entry : gain.entrySet())
					if (entry.getValue() > bestGain) {
						bestGain = entry.getValue();
						best = entry.getKey();
					}
				if (best != cluster[v] && bestGain > current + 1e-12) {
					if (best == nextClusterId)
						nextClusterId++;
					cluster[v] = best;
					moved = true;
				}
			}
			if (!moved)
				break;
		}

		Map<Integer, List<String>> clusters = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> entry : ids.entrySet())
			clusters.computeIfAbsent(cluster[entry.getValue()], c -> new ArrayList<>()).add(entry.getKey());
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(args[2])))) {
			for (List<String> members : clusters.values())
				out.println(String.join("\t", members));
		}
	}

	private static int find(int[] parent, int v) {
		while (parent[v] != v)
			v = parent[v] = parent[parent[v]];
		return v;
	}

	private static void join(int[] parent, int a, int b) {
		parent[a] = b;
	}
}
