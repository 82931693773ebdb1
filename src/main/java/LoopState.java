/** Flag holder read by IntPairTable (plan rule 4): nothing sets it. */
public class LoopState {
	public static boolean breakLoops;
}
