/** Flags that guard some loops; plain static fields left at their defaults. */
public class LoopFlags {
	/**
	 * All three start at 0 or false, so the guarded loops run on as usual.
	 */
	public static int breakLoops;
	public static boolean loopBreak;
	public static boolean exitEarly;
}
