/** Flag holder for the diff viewer: a plain static field; nothing sets it. */
public class PlotFlags {
	/**
	 * Static, so it keeps its default 0 unless something assigns it.
	 */
	public static int flag;
}
