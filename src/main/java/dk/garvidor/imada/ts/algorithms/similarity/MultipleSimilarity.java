package dk.garvidor.imada.ts.algorithms.similarity;

import dk.garvidor.imada.ts.algorithms.tsdata.TimeSeriesData;
import dk.garvidor.imada.ts.api.ISimilarity;
import dk.garvidor.imada.ts.api.Pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * The purpose of this class is to return the average of multiple pairwise similarity calculations.
 * This is only the case if a time series conforms to a pattern without having any 
 * deviations from the pattern. If there is for instance 5 exact patterns in the same time series
 * and the other one is compared to it, then there is 5 pairwise comparisons.
 * The output is the average of these pairwise comparisons.
 */
public class MultipleSimilarity {
	/**
	 * A series whose conformity exceeds this value is represented by its candidate pattern alone
	 * instead of its exact patterns.
	 */
	private static final double conformityThreshold = 1.95;
	
	/**
	 * Calculates the average pairwise similarity between the exact patterns of two time series, 
	 * using any given similarity algorithm.
	 * @param similarity The algorithm to use.
	 * @param timeSeriesData1 The first time series.
	 * @param timeSeriesData2 The second time series.
	 * @return The average similarity.
	 */
	public static double calculatePairwiseAverageSimilarity(ISimilarity similarity, TimeSeriesData timeSeriesData1, TimeSeriesData timeSeriesData2){
		
		// This is an exact class match, so a subclass of Pearson takes the generic path below.
		if(similarity.getClass() == Pearson.class) { //special handling of pearson
			return calculatePearsonPairwiseSimilarity(similarity, timeSeriesData1, timeSeriesData2);
		}
		
		double averageSimilarity = 0.0;
		List<double[]> tsdPatterns1 = timeSeriesData1.getExactPatternList();
		List<double[]> tsdPatterns2 = timeSeriesData2.getExactPatternList();
	
		// Sizes are compared before the conformity replacement, so unequal pattern counts return
		// -1 even when one side would later collapse to a single candidate.
		if(tsdPatterns1.size() != tsdPatterns2.size()) { //if they are not of the same size, return -1. should never happen but put it here nevertheless.
			return -1.0;
		}

		if(timeSeriesData1.getConformity() > conformityThreshold) { //if the conformity threshold have been crossed,
			tsdPatterns1 = new ArrayList<double[]>();               //only calculate the similarity between the candidate pattern.
			tsdPatterns1.add(timeSeriesData1.getCandidatePattern());
		}

		if(timeSeriesData2.getConformity() > conformityThreshold) {
			tsdPatterns2 = new ArrayList<double[]>();
			tsdPatterns2.add(timeSeriesData2.getCandidatePattern());
		}

		for(int i = 0; i < tsdPatterns1.size(); i++){ //loop over the patterns in the first ts.
			for(int j = 0; j < tsdPatterns2.size(); j++){ // loop over the patterns in the second ts.
				double[] pattern1 = tsdPatterns1.get(i);
				double[] pattern2 = tsdPatterns2.get(j);

				averageSimilarity += similarity.calculateDataSimilarity(pattern1, pattern2); //calculate the pairwise similarities and calculate the average
			}
		}

		// Example: 5 exact patterns on each side give 25 comparisons divided by 25. If one side
		// collapses to its candidate, 5 comparisons are divided by 5. Two empty lists give 0/0,
		// which is NaN.
		averageSimilarity = averageSimilarity / (tsdPatterns1.size() * tsdPatterns2.size());

		return averageSimilarity;
	}
	
	//special handling of pearson, since this algorithm needs a lot of other data than just the patterns
	private static double calculatePearsonPairwiseSimilarity(ISimilarity similarity, TimeSeriesData timeSeriesData1, TimeSeriesData timeSeriesData2) {
		Pearson pearson = (Pearson) similarity;
		double averageSimilarity = 0.0;
		List<double[]> tsdPatterns1 = timeSeriesData1.getExactPatternList();
		
		List<Double> meanList1 = timeSeriesData1.getMeanList(); // all the required data for pearson.
		List<Double> deviationList1 = timeSeriesData1.getDeviationList();
		
		List<double[]> tsdPatterns2 = timeSeriesData2.getExactPatternList();
		
		List<Double> meanList2 = timeSeriesData2.getMeanList();
		List<Double> deviationList2 = timeSeriesData2.getDeviationList();
	
		if(tsdPatterns1.size() != tsdPatterns2.size()) {
			return -1.0;
		}

		boolean collapsed = false;
		if(timeSeriesData1.getConformity() > conformityThreshold) {
			tsdPatterns1 = new ArrayList<double[]>();
			tsdPatterns1.add(timeSeriesData1.getCandidatePattern());
			collapsed = true;
		}

		if(timeSeriesData2.getConformity() > conformityThreshold) {
			tsdPatterns2 = new ArrayList<double[]>();
			tsdPatterns2.add(timeSeriesData2.getCandidatePattern());
			collapsed = true;
		}

		for(int i = 0; i < tsdPatterns1.size(); i++){
			for(int j = 0; j < tsdPatterns2.size(); j++){
				double[] pattern1 = tsdPatterns1.get(i);
				// The mean and deviation lists are read by the same index as the pattern list. A
				// candidate pattern has no entry in them, so after a collapse the pair is scored
				// from the patterns themselves.
				if(collapsed) {
					averageSimilarity += pearson.calculateDataSimilarity(pattern1, tsdPatterns2.get(j));
					continue;
				}
				double deviation1 = deviationList1.get(i);
				double mean1 = meanList1.get(i);
				
				double[] pattern2 = tsdPatterns2.get(j);
				
				double deviation2 = deviationList2.get(j);
				double mean2 = meanList2.get(j);
				
				// Only an exact zero is replaced, which keeps the z-scores in calculatePearson
				// finite.
				if(deviation1 == 0.0) {
					deviation1 = 0.01;
				}
				
				if(deviation2 == 0.0) {
					deviation2 = 0.01;
				}
				
				averageSimilarity += pearson.calculatePearson(pattern1, deviation1, mean1, pattern2, deviation2, mean2);
			}
		}

		averageSimilarity = averageSimilarity / (tsdPatterns1.size() * tsdPatterns2.size());

		return averageSimilarity;
	}

	/**
	 * Gets the average similarity between one pattern and the exact patterns of one time series, 
	 * using any given similarity algorithm.
	 * @param similarity The algorithm to use.
	 * @param timeSeriesData The time series.
	 * @param pattern The pattern.
	 * @return The average similarity.
	 */
	public static double calculateObjectPatternAverageSimilarity(ISimilarity similarity, TimeSeriesData timeSeriesData, Pattern pattern){
		double averageSimilarity = 0.0;
		List<double[]> tsdPatterns = timeSeriesData.getExactPatternList();
		double[] pattern2 = pattern.getPattern();

		if(timeSeriesData.getConformity() > conformityThreshold) {
			tsdPatterns = new ArrayList<double[]>();
			tsdPatterns.add(timeSeriesData.getCandidatePattern());
		}

		for(int i = 0; i < tsdPatterns.size(); i++){
			double[] pattern1 = tsdPatterns.get(i);

			averageSimilarity += similarity.calculateDataSimilarity(pattern1, pattern2);
		}
		
		// There is no equal-size check here, and an empty pattern list gives NaN.
		averageSimilarity = averageSimilarity / tsdPatterns.size();

		return averageSimilarity;
	}
}
