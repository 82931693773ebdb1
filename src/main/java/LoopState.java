/** Flag holder read by IntPairTable: nothing sets it. */
public class LoopState {
	/**
	 * Static and shared by every reader; false until assigned.
	 */
	public static boolean breakLoops;
}
