/** Flag holder read by MatrixSolver: nothing sets it. */
public class SolverConfig {
	/**
	 * As a static int it is 0 until some code assigns it.
	 */
	public static int mode;
}
