/** Flag that guards the grid painting loops; left at its default. */
public class PaintFlags {
	/**
	 * Static and unsynchronized: one value shared by every grid painting loop.
	 */
	public static boolean stopLoop;
}
