/** Flag holder (plan rule 4): plain static fields with default values; nothing sets them. */
public class UiFlags {
	public static boolean flag;
}
