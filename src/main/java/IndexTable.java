/** Flag holder read by IndexBucket: nothing sets it. */
public class IndexTable {
	/**
	 * Starts false, the value IndexBucket reads while unset.
	 */
	public static boolean altFlag;
}
