/**
 * An exponential variogram model: gamma(h) = nugget + sill * (1 - exp(-3 h / a)), with a the
 * practical range (95 % of the sill). Fitted and drawn as SphericalModel is.
 */
public class ExponentialModel extends SphericalModel {

	@Override
	protected double shape(double h, double a) {
		// At h = a this gives 1 - e^-3, about 0.95 of the sill.
		return 1.0 - Math.exp(-3.0 * h / a);
	}
}
