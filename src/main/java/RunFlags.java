/** Flag holder for the overlay and profile classes: plain static fields; nothing sets them. */
public class RunFlags {
	/**
	 * mode starts at 0 and halted at false; one value each is shared app-wide.
	 */
	public static int mode;
	public static boolean halted;
}
