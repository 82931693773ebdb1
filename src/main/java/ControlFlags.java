/** Flags that guard the grid node and projector loops; left at their defaults. */
public class ControlFlags {
	/**
	 * Static booleans, so both start false and are shared everywhere.
	 */
	public static boolean debugFlag;
	public static boolean singlePass;
}
