/** Flag holder: plain static fields with default values; nothing sets them. */
public class UiFlags {
	/**
	 * Static: one value for the whole application, false unless set.
	 */
	public static boolean flag;
}
