package dk.garvidor.imada.ticone.feature;

/**
 * Thrown when a feature is calculated before a member it needs is set.
 */
public class FeatureNotInitializedException extends Exception {

	private static final long serialVersionUID = 1919218869557066006L;

	/**
	 * @param member the name of the member that is not set
	 */
	public FeatureNotInitializedException(String member) {
		super("The feature is not initialized: " + member + " is not set");
	}
}
