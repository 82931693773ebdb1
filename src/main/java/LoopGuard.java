/** Flag holder read by ModelPanel: nothing sets it. */
public class LoopGuard {
	/**
	 * Static and shared by every reader; false until assigned.
	 */
	public static boolean active;
}
