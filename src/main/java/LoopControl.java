/** Flag holder read by ScriptedTrackPlugin: nothing sets it. */
public class LoopControl {
	/**
	 * Static and shared by every reader; false until assigned.
	 */
	public static boolean interrupted;
}
