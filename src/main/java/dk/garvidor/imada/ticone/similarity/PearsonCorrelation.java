/*
 * Scores how alike two series of numbers are, using a Pearson correlation weighted per time point
 * and rescaled from [-1, 1] to [0, 1]. There are three entry points: an object against a cluster
 * prototype, two objects, or two raw arrays. Each one gathers means and standard deviations, then
 * hands them to the six-argument calculatePearson, which does the weighted sum. Object statistics
 * are read from the objects themselves, while prototype and raw-array statistics are computed here
 * with sample formulas.
 */
package dk.garvidor.imada.ticone.similarity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.util.TimePointWeighting;

public class PearsonCorrelation extends AbstractWeightedSimilarity {

    private static final long serialVersionUID = 4508655300701488615L;

    public PearsonCorrelation() {
        super();
    }

    public PearsonCorrelation(TimePointWeighting tpWeights) {
        super(tpWeights);
    }

    @Override
    public double calculatePatternTimeSeriesDataSimilarity(ITimeSeriesObject timeSeriesData, ICluster pattern) {
        if (timeSeriesData != null && pattern != null) {
            double[] patternArray = pattern.getPrototype();
            double[] timeSeriesDataExactPattern = timeSeriesData.getPreprocessedTimeSeries();
            double timeSeriesDataMean = timeSeriesData.getMean();
            double timeSeriesDataDeviation = timeSeriesData.getDeviation();
            double patternMean = calculateMean(patternArray);
            double patternDeviation = calculateStandardDeviation(patternArray, patternMean);
            double deviationPseudoCount = timeSeriesData.getDeviationPseudoCount();
            timeSeriesDataDeviation += deviationPseudoCount;
            patternDeviation += deviationPseudoCount;
            if (patternDeviation <= 0.0) {
                patternDeviation = 0.01;
            }
            if (timeSeriesDataDeviation <= 0.0) {
                timeSeriesDataDeviation = 0.01;
            }
            return calculatePearson(
                    timeSeriesDataExactPattern, timeSeriesDataDeviation, timeSeriesDataMean,
                    patternArray, patternDeviation, patternMean);
        }
        return -1.0;
    }

    public double calculatePairwiseTimeSeriesDataSimilarity(ITimeSeriesObject timeSeriesData1, ITimeSeriesObject timeSeriesData2) {
        if (timeSeriesData1 != null && timeSeriesData2 != null) {
            double[] timeSeriesDataExactPattern1 = timeSeriesData1.getPreprocessedTimeSeries();
            double[] timeSeriesDataExactPattern2 = timeSeriesData2.getPreprocessedTimeSeries();
            double timeSeriesDataMean1 = timeSeriesData1.getMean();
            double timeSeriesDataDeviation1 = timeSeriesData1.getDeviation();
            double timeSeriesDataMean2 = timeSeriesData2.getMean();
            double timeSeriesDataDeviation2 = timeSeriesData2.getDeviation();
            // The pseudo-count is read from the first object only and added to both deviations.
            double deviationPseudoCount = timeSeriesData1.getDeviationPseudoCount();
            timeSeriesDataDeviation1 += deviationPseudoCount;
            timeSeriesDataDeviation2 += deviationPseudoCount;
            return calculatePearson(
                    timeSeriesDataExactPattern1, timeSeriesDataDeviation1, timeSeriesDataMean1,
                    timeSeriesDataExactPattern2, timeSeriesDataDeviation2, timeSeriesDataMean2);
        }
        return -1.0;
    }

    @Override
    public double calculateDataSimilarity(double[] data1, double[] data2) {
        double mean1 = calculateMean(data1);
        double deviation1 = calculateStandardDeviation(data1, mean1);
        if (deviation1 <= 0.0) {
            deviation1 = 0.01;
        }
        double mean2 = calculateMean(data2);
        double deviation2 = calculateStandardDeviation(data2, mean2);
        if (deviation2 <= 0.0) {
            deviation2 = 0.01;
        }
        return calculatePearson(
                data1, deviation1, mean1,
                data2, deviation2, mean2);
    }

    /**
     * Sums weight(i) times the product of the two z-scores over data1's indices, so data2 must be
     * at least as long. The sum is divided by n-1 to match the sample deviation. Example with
     * every weight 1: {1,2,3} and {2,4,6} have means 2 and 4 and deviations 1 and 2. Their
     * z-scores are -1, 0, 1 for both, so the sum is 2, the correlation is 2/2 = 1, and the result
     * is (1+1)/2 = 1.
     */
    public double calculatePearson(
            double[] data1, double deviation1, double mean1,
            double[] data2, double deviation2, double mean2) {
        double pearson = 0.0;
        boolean allZero = true;
        for (int i = 0; i < data1.length; i++) {
            pearson += getTimePointWeight(i) * ((data1[i] - mean1) / deviation1) * ((data2[i] - mean2) / deviation2);
            if (data1[i] != 0 || data2[i] != 0) {
                allZero = false;
            }
        }
        // When both series are entirely zero, the sum is ignored and they count as fully similar.
        if (allZero) {
            return 1;
        } else {
            // correlation in [-1, 1] is mapped to a similarity in [0, 1]
            pearson = pearson / (data1.length - 1);
            return (pearson + 1) / 2;
        }
    }

    /**
     * Like the six-argument form, with the deviations calculated from the data and the given means.
     */
    public double calculatePearson(double[] data1, double mean1, double[] data2, double mean2) {
        double deviation1 = calculateStandardDeviation(data1, mean1);
        double deviation2 = calculateStandardDeviation(data2, mean2);
        return calculatePearson(data1, deviation1 <= 0.0 ? 0.01 : deviation1, mean1, data2,
                deviation2 <= 0.0 ? 0.01 : deviation2, mean2);
    }

    private double calculateMean(double x[]) {
        int n = x.length;
        double mean = 0.0;
        for (int i = 0; i < n; i++) {
            mean = mean + x[i];
        }
        // An empty array gives 0/0, which is NaN.
        mean = mean / n;
        return mean;
    }

    private double calculateStandardDeviation(double x[], double mean) {
        int n = x.length;
        double s = 0.0;
        for (int i = 0; i < n; i++) {
            s = s + Math.pow((x[i] - mean), 2.0);
        }
        // A single value gives 0/0, NaN, which the callers' "<= 0.0" checks do not catch because
        // NaN compares false.
        return Math.sqrt(s / (n - 1));
    }

    @Override
    public int compare(Double s1, Double s2) {
        // Natural ordering of scores: a larger value means more similar.
        return s1.compareTo(s2);
    }

    @Override
    public String toString() {
        return "Pearson correlation";
    }
}
