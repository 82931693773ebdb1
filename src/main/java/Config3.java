/**
 * One shot or receiver point of ParameterizedScanTask's synthetic line: its id, position along the
 * line, the velocity there and the delay and travel times derived from it. Also a flag holder.
 */
public class Config3 {
	/**
	 * Static, so one value is shared by all points; this class never reads it.
	 */
	public static boolean breakFlag;

	final ParameterizedScanTask owner;
	public int id;
	public double position;
	public double velocity;
	public double delay;
	public double travelTime;

	public Config3(ParameterizedScanTask owner) {
		this.owner = owner;
	}
}
