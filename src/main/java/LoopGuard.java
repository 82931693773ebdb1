/** Flag holder (plan rule 4) read by ModelPanel: nothing sets it. */
public class LoopGuard {
	public static boolean active;
}
