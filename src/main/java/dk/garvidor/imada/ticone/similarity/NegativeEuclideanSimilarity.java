package dk.garvidor.imada.ticone.similarity;

import dk.garvidor.imada.ticone.clustering.ICluster;
import dk.garvidor.imada.ticone.data.ITimeSeriesObject;
import dk.garvidor.imada.ticone.util.TimePointWeighting;

import java.util.List;

/**
 * This class implements the ISimilarity interface.
 * It is an implementation of the euclidean distance algorithm.
 * The distances is normalized based on the max euclidean distance of the 
 * timeSeriesDatas in the initial fixed cluster step.
 * The similarity is given by:
 * (MaxDistance - distance) / MaxDistance
 *
 */
public class NegativeEuclideanSimilarity extends AbstractWeightedSimilarity{
	/**
	 * Zero means no usable maximum, and calculateDataSimilarity then takes its unnormalized
	 * branch.
	 */
	private double maxDistance; //this is the max. distance in a dataset
	
	/**
	 * Constructor that calculates the max distance from the given time series.
	 * @param timeSeriesDatas
	 */
	public NegativeEuclideanSimilarity(TimePointWeighting tpWeights){
		super(tpWeights);
	}

	public NegativeEuclideanSimilarity(){
	}

	public NegativeEuclideanSimilarity(List<ITimeSeriesObject> timeSeriesDatas){
		// Every ordered pair is compared, including each series with itself, so cost grows with
		// the square of the list size. An empty list leaves the maximum at 0.
		calculateMaxDistance(timeSeriesDatas);
	}
	
	/**
	 * Constructor if the max distance is already known or you want to set it to a custom value.
	 * @param maxDistance
	 */
	public NegativeEuclideanSimilarity(double maxDistance){
		this.maxDistance = maxDistance;
	}
	
	/**
	 * Return the calculated max euclidean distance.
	 * @return
	 */
	public double getMaxDistance(){
		return maxDistance;
	}
	
	/**
	 * Compares two patterns and returns the euclidean similarity.
	 * @param data1 Data set of values
	 * @param data2 Data set of values
	 * @return The euclidean similarity.
	 */
	@Override
	public double calculateDataSimilarity(double[] data1, double[] data2) {
		double distance = 0.0;
		double similarity;
		
		// Unequal lengths score 0 here, while the two TimeSeriesData methods below return
		// -Double.MAX_VALUE for the same case.
		if(data1.length != data2.length){ //in case the data sets are not of the same length, return 0.0;
			return 0.0;
		}
		
		for(int i =0; i < data1.length; i++){
			distance += getTimePointWeight(i) * Math.pow((data1[i] - data2[i]), 2); //calculate the pairwise summed squared values.
		}
		
		distance = Math.sqrt(distance); //euclidean distance.
		
		// Without a maximum the similarity is the negated distance, which the clamp below leaves
		// as it is.
		if(maxDistance == 0.0) { //if maxDistance is not calculated, it is easier to just return the inverted distance.
			similarity = -distance;
		} else {
			// Example: maxDistance 10 and distance 4 give 0.6. A distance of 12 gives -0.2, which
			// the clamp turns into 0.
			similarity = (maxDistance - distance) / maxDistance; //normalized similarity.
		}
		
		if(maxDistance != 0.0 && similarity < 0.0) { //make sure that values less than 0 becomes 0.0.
			similarity = 0.0;
		}
		
		return similarity;
	}
	
	//calculate the max distance between to timeSeriesDatas
	private void calculateMaxDistance(List<ITimeSeriesObject> timeSeriesData) {
		maxDistance = 0.0;
		
		for(int i = 0; i < timeSeriesData.size(); i++){
			for(int j = 0; j < timeSeriesData.size(); j++){
				double distance = calculateEuclideanDistance(timeSeriesData.get(i).getPreprocessedTimeSeries(),
						timeSeriesData.get(j).getPreprocessedTimeSeries()); //calculate distance between the exactPatterns of the two tsd.
				
				if(distance > maxDistance){ //if distance is greater than the current distance, set max distance to distance.
					maxDistance = distance;
				}
			}
		}
	}
	
	//exactly the same as calculateDataSimilarity, but does not calculate the similarity in the end.
	private double calculateEuclideanDistance(double[] data1, double[] data2) {
		// Series of unequal length have no distance; 0.0, as in calculateDataSimilarity, leaves the
		// maximum unchanged.
		double distance = 0.0;
		
		if(data1.length != data2.length){
			return 0.0;
		}
		
		for(int i =0; i < data1.length; i++){
			distance += Math.pow((data1[i] - data2[i]), 2); //calculate the pairwise summed squared values.
		}
		
		return Math.sqrt(distance); //euclidean distance.
	}
	
	@Override
	public double calculatePatternTimeSeriesDataSimilarity(
			ITimeSeriesObject timeSeriesData, ICluster pattern) {
		double[] timeSeriesDataExactPattern1 = timeSeriesData.getPreprocessedTimeSeries();
		double[] patternArray = pattern.getPrototype();
		// -Double.MAX_VALUE ranks below any similarity this class can return.
		if(patternArray.length != timeSeriesDataExactPattern1.length) 
			return -Double.MAX_VALUE;

		return calculateDataSimilarity(timeSeriesDataExactPattern1, patternArray);
	}

	public double calculatePairwiseTimeSeriesDataSimilarity(ITimeSeriesObject timeSeriesData1,
			ITimeSeriesObject timeSeriesData2) {
		
		double[] timeSeriesDataExactPattern1 = timeSeriesData1.getPreprocessedTimeSeries();
		double[] timeSeriesDataExactPattern2 = timeSeriesData2.getPreprocessedTimeSeries();

		if(timeSeriesDataExactPattern1.length != timeSeriesDataExactPattern2.length) 
			return -Double.MAX_VALUE;

		return calculateDataSimilarity(timeSeriesDataExactPattern1, timeSeriesDataExactPattern2);
	}

	/**
	 * Descending order, so sorting with this comparator puts the highest similarity first.
	 */
	@Override
	public int compare(Double s1, Double s2) {
		return s2.compareTo(s1);
	}

	@Override
	public String toString() {
		return "Negative Euclidean distance";
	}
}
