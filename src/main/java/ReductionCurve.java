/** Coefficients of the reduction curve of a Channel: offset = a * x + b * x * x. */
public class ReductionCurve {
	/**
	 * a weights x and b weights x squared; both 0 give no offset.
	 */
	public double a;
	public double b;
}
