/** Flag holder read by Bucket: nothing sets it. */
public class SyncFlags {
	public static boolean enabled;
}
