/** A point in 3-D, ordered by KeyComparator. */
public class Vertex2 {
	/**
	 * Set and read directly, with no accessors or checks.
	 */
	public double x, y, z;
}
