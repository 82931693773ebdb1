/** A line segment (x1, y1) - (x2, y2) of a SegmentLayer. */
public class Segment {
	public double x1, y1, x2, y2;
	/**
	 * The owning layer is fixed at creation; only the coordinates may change.
	 */
	final SegmentLayer owner;

	public Segment(SegmentLayer owner, double x1, double y1, double x2, double y2) {
		this.owner = owner;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
