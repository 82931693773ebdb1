/** Flag holder read by GainSettingsPage: nothing sets it. */
public class AI {
	/**
	 * Read by GainSettingsPage; stays false unless something assigns it.
	 */
	public static boolean breakLoops;
}
