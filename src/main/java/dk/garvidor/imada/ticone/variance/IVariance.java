package dk.garvidor.imada.ticone.variance;

/**
 * A variance measure of one time series.
 */
public interface IVariance {

	double calculateVariance(double[] signal);
}
