/**
 * A direction window: accepts the angles (in degrees) that lie within a wedge of the given width
 * around an azimuth, and, when reversed, within the opposite wedge too.
 */
public class SphereModel {

	protected double azimuth = 0.0;
	protected double width = Math.PI / 4;
	protected boolean reverse = false;

	/** azimuth and width in radians. */
	public void configure(double azimuth, double width, boolean reverse) {
		this.azimuth = azimuth;
		this.width = width;
		this.reverse = reverse;
	}

	public boolean accepts(double degrees) {
		// Half the width on each side, e.g. width pi/4 takes in 22.5 degrees either side of the
		// azimuth.
		double half = Math.toDegrees(width) / 2.0;
		double diff = wrap(degrees - Math.toDegrees(azimuth));
		if (Math.abs(diff) <= half)
			return true;
		// The opposite wedge is the same test turned by 180 degrees.
		return reverse && Math.abs(wrap(diff - 180.0)) <= half;
	}

	protected static double wrap(double degrees) {
		// The remainder keeps the sign, so the result falls in [-180, 180], e.g. 350 becomes -10.
		double d = degrees % 360.0;
		if (d > 180.0)
			d -= 360.0;
		if (d < -180.0)
			d += 360.0;
		return d;
	}
}
