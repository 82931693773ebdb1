/**
 * The position of one record relative to a run (RunConfig.align sets it): how far along the run's
 * line the record's midpoint lies and how far off it. compute() turns that into the time offset
 * (ms) at which the run passes the record; records farther off the line than the tolerance get 0.
 */
public class TrackCursor {
	public double along;
	public double across;
	public double tolerance;
	public double speed = 1.0;
	public float offset;

	public void compute() {
		// For example, along 2.5 at speed 5 gives 500. A record farther off the line than
		// tolerance, or a speed of 0 or less, gives 0.
		offset = (Math.abs(across) <= tolerance && speed > 0.0) ? (float) (1000.0 * along / speed) : 0.0f;
	}
}
