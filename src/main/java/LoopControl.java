/** Flag holder (plan rule 4) read by ScriptedTrackPlugin: nothing sets it. */
public class LoopControl {
	public static boolean interrupted;
}
