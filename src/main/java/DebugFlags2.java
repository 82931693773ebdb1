/** Flag holder for the spatial interpolation panel: a plain static field; nothing sets it. */
public class DebugFlags2 {
	/**
	 * Static and shared: one value serves every panel that reads it.
	 */
	public static boolean enabled;
}
