/** Flag holder read by FittingPanel and SpectrogramModule: nothing sets it. */
public class Flags {
	/**
	 * Static, so one value is shared by every reader; it starts at 0.
	 */
	public static int loopFlag;
}
