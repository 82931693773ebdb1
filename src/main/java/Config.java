/** Flag holder read by CurveTableModel: nothing sets it. */
public class Config {
	/**
	 * Static, so one value is shared by every reader; it starts at 0.
	 */
	public static int loopFlag;
}
