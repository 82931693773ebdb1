/** Flag holder: plain static fields with default values; nothing sets them. */
public class LayoutFlags {
	/**
	 * Starts false.
	 */
	public static boolean toggle;
}
