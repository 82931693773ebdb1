/** Flag that the pick widget state toggles; left at its default. */
public class ToolFlags {
	/**
	 * Static, so one value serves the whole application.
	 */
	public static boolean toggle;
}
