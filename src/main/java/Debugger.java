/** Flag holder: ValueSearchPanel's debug switch; nothing sets it. */
public class Debugger {
	/**
	 * Static, so one value serves every ValueSearchPanel.
	 */
	public static boolean maximumVerbosity;
}
