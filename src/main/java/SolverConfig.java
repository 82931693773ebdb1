/** Flag holder read by MatrixSolver (plan rule 4): nothing sets it. */
public class SolverConfig {
	public static int mode;
}
