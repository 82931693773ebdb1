/** Flag holder: plain static fields with default values; nothing sets them. */
public class GlobalFlags {
	/**
	 * Static, so one value is shared across the program; it starts false.
	 */
	public static boolean toggle;
}
