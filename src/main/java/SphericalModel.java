/**
 * A spherical variogram model of scattered values: gamma(h) = nugget + sill * (1.5 h/a - 0.5 (h/a)^3)
 * below the range a, nugget + sill beyond it. fit() builds the experimental variogram (the lag classes
 * of Interpolator) and fits range, nugget and sill to it by least squares; setParameters sets them
 * directly. It is drawn as Interpolator draws its model.
 */
public class SphericalModel extends Interpolator {

	public void setParameters(double nugget, double range, double sill) {
		this.nugget = nugget;
		this.range = range;
		this.sill = sill;
	}

	/** fits the model to the pairs of points closer than maxDistance, in lag classes lag wide */
	public void fit(double maxDistance, double lag) {
		// Passes true as the weighted flag to compute.
		compute(maxDistance, lag, true);
	}

	/** the model's rise from 0 to 1 over the range a */
	protected double shape(double h, double a) {
		// At and beyond the range the model stays at its sill, shape 1; e.g. h = a/2 gives 0.6875.
		if (h >= a)
			return 1.0;
		double r = h / a;
		return 1.5 * r - 0.5 * r * r * r;
	}

	/** for each range from one lag to maxDistance the nugget and sill follow by least squares; the best fit is kept */
	@Override
	protected void fitModel(double maxDistance, double lag, boolean weighted) {
		fitShape(maxDistance, lag, weighted, true);
	}
}
