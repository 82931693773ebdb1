/** Flag holder (plan rule 4) read by GainSettingsPage: nothing sets it. */
public class AI {
	public static boolean breakLoops;
}
