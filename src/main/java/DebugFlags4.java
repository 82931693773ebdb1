/** What a run state refers to (shot, receiver, bin); also holds flags left at their defaults. */
public enum DebugFlags4 {
	Shot, Receiver, Bin;

	/**
	 * Static fields: shared by the whole enum, not held per constant.
	 */
	public static boolean debugFlag;
	public static boolean active;
	public static boolean debug;
}
