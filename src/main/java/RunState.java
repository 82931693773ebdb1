/** Flag holder of TrackLoader: when not 0 its loops stop after one pass. */
public class RunState {
	/**
	 * Starts at 0, so TrackLoader's loops run fully unless it is set.
	 */
	public static int guard;
}
