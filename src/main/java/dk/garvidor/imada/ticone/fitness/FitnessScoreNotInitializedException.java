/*
 * Signals use before the objects or feature store were set.
 */
package dk.garvidor.imada.ticone.fitness;

public class FitnessScoreNotInitializedException extends Exception {

	private static final long serialVersionUID = 371328889587401352L;

}
