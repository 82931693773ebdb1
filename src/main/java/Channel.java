/**
 * A display channel with time reduction: a linear reduction 1000 * x / slopeDivisor and a curve
 * reduction; the points drawn on it get the reductions added back.
 */
public class Channel {
	public boolean slopeEnabled = false;
	public double slopeDivisor = 1000.0;
	public boolean curveEnabled = false;
	public ReductionCurve curve = new ReductionCurve();

	/** The curve reduction at offset x, taken at |x| when symmetric. */
	public double curveOffset(double a, double b, double x, boolean symmetric) {
		// Symmetric makes the reduction even in x: with a = 1 and b = 0.5, x = -2 gives 4 when
		// symmetric, 0 otherwise.
		double d = symmetric ? Math.abs(x) : x;
		return a * d + b * d * d;
	}
}
