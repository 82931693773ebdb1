/** Flag holders of GridFileImportTask and TraceTableLoader: when not 0 their loops stop after one pass. */
public class Flags2 {
	/**
	 * Both start at 0, so the loops run in full until one is set.
	 */
	public static int state;
	public static int flowMode;
}
