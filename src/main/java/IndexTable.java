/** Flag holder read by IndexBucket (plan rule 4): nothing sets it. */
public class IndexTable {
	public static boolean altFlag;
}
