/** Flag holder read by Bucket (plan rule 4): nothing sets it. */
public class SyncFlags {
	public static boolean enabled;
}
