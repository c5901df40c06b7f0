package dk.garvidor.imada.ts.algorithms.similarity;

import dk.garvidor.imada.ts.algorithms.tsdata.TimeSeriesData;
import dk.garvidor.imada.ts.api.ISimilarity;
import dk.garvidor.imada.ts.api.Pattern;

/**
 * This class implements the ISimilarity interface.
 * It is an implementation of the pearson correlation algorithm.
 * It is normalized between 0 and 1.
 */
public class Pearson implements ISimilarity {

	@Override
	public double calculatePatternTimeSeriesDataSimilarity(
			TimeSeriesData timeSeriesData, Pattern pattern) {

		// -1.0 lies outside the 0 to 1 range of real results, so callers can tell it apart.
		if(timeSeriesData == null || pattern == null) { //check null
			return -1.0; 
		}

		double[] patternArray = pattern.getPattern();
		double[] timeSeriesDataExactPattern = timeSeriesData.getExactPattern();
		double timeSeriesDataMean = timeSeriesData.getMean();
		double timeSeriesDataDeviation = timeSeriesData.getDeviation();

		double patternMean = calculateMean(patternArray);
		double patternDeviation = calculateStandardDeviation(patternArray, patternMean); //calculate all the required values.
		
		// The pseudo count keeps a flat series from dividing by zero. The 0.01 floor below applies
		// only if the sum is still not positive.
		double deviationPseudoCount = timeSeriesData.getDeviationPseudoCount();
		timeSeriesDataDeviation += deviationPseudoCount;
		patternDeviation += deviationPseudoCount; //add pseudo count to both, in case they are 0.0
		
		if(patternDeviation <= 0.0){ //this will never happen(well)
			patternDeviation = 0.01;
		}
		
		if(timeSeriesDataDeviation <= 0.0){ //this will never happen(well)
			timeSeriesDataDeviation = 0.01;
		}

		double pearson = calculatePearson(timeSeriesDataExactPattern, timeSeriesDataDeviation, 
				timeSeriesDataMean, patternArray, patternDeviation, patternMean); //calculate the pearson correlation.
		
		return pearson;
	}

	@Override
	public double calculatePairwiseTimeSeriesDataSimilarity(
			TimeSeriesData timeSeriesData1, TimeSeriesData timeSeriesData2) {

		if(timeSeriesData1 == null || timeSeriesData2 == null) { //check null
			return -1.0;
		}

		//see descriptions in calculatePatternTimeSeriesDataSimilarity
		double[] timeSeriesDataExactPattern1 = timeSeriesData1.getExactPattern();
		double[] timeSeriesDataExactPattern2 = timeSeriesData2.getExactPattern();

		double timeSeriesDataMean1 = timeSeriesData1.getMean();
		double timeSeriesDataDeviation1 = timeSeriesData1.getDeviation();

		double timeSeriesDataMean2 = timeSeriesData2.getMean();
		double timeSeriesDataDeviation2 = timeSeriesData2.getDeviation();
		
		// The pseudo count of the first series is added to both, and this path has no 0.01 floor.
		double deviationPseudoCount = timeSeriesData1.getDeviationPseudoCount();
		timeSeriesDataDeviation1 += deviationPseudoCount;
		timeSeriesDataDeviation2 += deviationPseudoCount;

		double pearson = calculatePearson(timeSeriesDataExactPattern1, timeSeriesDataDeviation1, 
				timeSeriesDataMean1, timeSeriesDataExactPattern2, timeSeriesDataDeviation2, timeSeriesDataMean2);

		return pearson;
	}

	@Override
	public double calculateDataSimilarity(double[] data1, double[] data2) {
		double mean1 = calculateMean(data1);
		double deviation1 = calculateStandardDeviation(data1, mean1);
		
		// A single-value array gives NaN from calculateStandardDeviation, which this test does not
		// catch.
		if(deviation1 <= 0.0){ //this will never happen(well)
			deviation1 = 0.01;
		}
		
		double mean2 = calculateMean(data2);
		double deviation2 = calculateStandardDeviation(data2, mean2);
		
		if(deviation2 <= 0.0){ //this will never happen(well)
			deviation2 = 0.01;
		}

		double pearson = calculatePearson(data1, deviation1, mean1, data2, deviation2, mean2);
		return pearson;
	}

	/**
	 * Works on z-scores. Only data1's length is iterated, so data2 must be at least as long.
	 */
	public double calculatePearson(double[] data1, double deviation1, double mean1, double[] data2, double deviation2, double mean2) {
		double pearson = 0.0;
		boolean allZero = true; //this boolean is set to true if all patterns are 0's. 
		
		for(int i = 0; i < data1.length; i++){ //loop over both series simultaneously.
			pearson += ((data1[i] - mean1) / deviation1) * ((data2[i] - mean2) / deviation2);
			if(data1[i] != 0 || data2[i] != 0){ //if any value is different than 0
				allZero = false;
			}
		}
		
		// This is checked before dividing by n - 1, so two all-zero series score 1 regardless of
		// their deviations.
		if(allZero == true){
			return 1.0; //should be that simple...
		}
		pearson = pearson / (data1.length - 1); //divide by n-1.
		// Maps r from -1..1 onto 0..1, so -1 gives 0, 0 gives 0.5 and 1 gives 1. Example: {1,2,3}
		// against {2,4,6} has means 2 and 4, deviations 1 and 2, z-scores -1, 0, 1 on both sides,
		// a sum of 2, r = 2/2 = 1 and a result of 1.
		return (pearson + 1) / 2; //normalize the correlation between 0 and 1.
	}

	//calculate the mean of the data
	private double calculateMean(double[] x) {
		int n = x.length;
		double mean = 0.0;

		for(int i = 0; i < n; i++){
			mean += x[i];
		}

		return mean / (double) n;
	}

	//calculate the standard deviation of the data
	private double calculateStandardDeviation(double[] x, double mean) {
		int n = x.length;

		double sumOfSquares = 0.0;

		for(int i = 0; i< n; i++){
			sumOfSquares += Math.pow(x[i] - mean, 2);
		}

		// Sample deviation with n - 1, so {1,2,3} gives sqrt(2/2) = 1.
		return Math.sqrt(sumOfSquares / (double) (n - 1));
	}

	@Override
	public int compare(Double s1, Double s2) {
		// Ascending order, the reverse of EuclideanISimilarity.compare.
		return s1.compareTo(s2);
	}
}
