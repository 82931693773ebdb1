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
		compute(maxDistance, lag, true);
	}

	/** the model's rise from 0 to 1 over the range a */
	protected double shape(double h, double a) {
		if (h >= a)
			return 1.0;
		double r = h / a;
		return 1.5 * r - 0.5 * r * r * r;
	}

	@Override
	public double gamma(double h) {
		if (h <= 0)
			return 0;
		return nugget + sill * shape(h, range);
	}

	/** for each range from one lag to maxDistance the nugget and sill follow by least squares; the best fit is kept */
	@Override
	protected void fitModel(double maxDistance, double lag, boolean weighted) {
		double best = Double.MAX_VALUE;
		for (double a = lag; a <= maxDistance; a += lag / 4) {
			double sw = 0, sf = 0, sff = 0, sg = 0, sfg = 0;
			for (int k = 0; k < lagGammas.length; k++) {
				if (lagCounts[k] == 0)
					continue;
				double w = weighted ? lagCounts[k] : 1;
				double f = shape(lagDistances[k], a);
				sw += w;
				sf += w * f;
				sff += w * f * f;
				sg += w * lagGammas[k];
				sfg += w * f * lagGammas[k];
			}
			double det = sw * sff - sf * sf;
			if (Math.abs(det) < 1e-12)
				continue;
			double c = Math.max((sw * sfg - sf * sg) / det, 0);
			double c0 = Math.max((sg - c * sf) / sw, 0);
			double err = 0;
			for (int k = 0; k < lagGammas.length; k++) {
				if (lagCounts[k] == 0)
					continue;
				double r = c0 + c * shape(lagDistances[k], a) - lagGammas[k];
				err += (weighted ? lagCounts[k] : 1) * r * r;
			}
			if (err < best) {
				best = err;
				nugget = c0;
				sill = c;
				range = a;
			}
		}
	}
}
