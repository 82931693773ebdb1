/** Flag holder: plain static fields with default values; nothing sets them. */
public class RuntimeFlags {
	/**
	 * Defaults false and 0; static, so one value each is shared app-wide.
	 */
	public static boolean active;
	public static int level;
	public static int mode;
}
