/** Flag that guards the marker drawing; left at its default. */
public class RenderFlags {
	/**
	 * Static and never set in this class, so it stays false unless assigned.
	 */
	public static boolean fallThrough;
}
