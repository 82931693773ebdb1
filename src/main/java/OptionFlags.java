/** Flag holder read by MainMenu's option toggle: nothing sets it. */
public class OptionFlags {
	/**
	 * Static and shared by every reader; false by default.
	 */
	public static boolean active;
}
