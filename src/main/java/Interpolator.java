/**
 * Spatial interpolator of scattered values by ordinary kriging with a Gaussian variogram
 * (KrigingTestWidget's gaussian model, SpatialInterpolationPanel's interpolator).
 * setPoints() takes the samples; compute() builds the experimental variogram up to a distance in lag
 * classes, fits the Gaussian model gamma(h) = nugget + sill * (1 - exp(-3 h^2 / range^2)) to it and
 * solves the kriging system once; valueAt() then gives the kriged value at any position.
 * As a plot layer (KrigingTestWidget) it draws the model's curve and the experimental variogram's points.
 */
public class Interpolator implements Drawable {

	public boolean enabled;

	public double[] xs, ys, values;

	/** Experimental variogram: centre distance, mean half squared difference and pair count of each lag class. */
	public double[] lagDistances, lagGammas;
	public int[] lagCounts;

	/** The fitted model, up to maxDistance. */
	public double nugget, sill, range, maxDistance;

	/** Dual kriging weights: the value at p is sum(weights[i] * gamma(|p - point i|)) + weights[n]. */
	protected double[] weights;

	public void setPoints(double[] x, double[] y, double[] v) {
		xs = x;
		ys = y;
		values = v;
		weights = null;
	}

	public void setData(double[] x, double[] y, double[] v) { setPoints(x, y, v); }

	public void fit(double maxDistance, double lag, boolean weighted) { compute(maxDistance, lag, weighted); }

	/**
	 * Builds the variogram of the points up to maxDistance in classes lag wide, fits the model (each class
	 * weighted by its pair count when weighted is set) and solves the kriging system.
	 */
	public void compute(double maxDistance, double lag, boolean weighted) {
		try {
			weights = null;
			this.maxDistance = maxDistance;
			int n = values.length;
			// At least one class. For example, maxDistance 100 and lag 30 give ceil(3.33) = 4
			// classes, but pairs at 100 or more are skipped.
			int classes = Math.max(1, (int) Math.ceil(maxDistance / lag));
			double[] sumD = new double[classes];
			double[] sumG = new double[classes];
			lagCounts = new int[classes];
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double d = Math.hypot(xs[i] - xs[j], ys[i] - ys[j]);
					// k is checked against classes as well, so a rounding k at the edge never
					// indexes past the arrays.
					int k = (int) (d / lag);
					if (d >= maxDistance || k >= classes)
						continue;
					double dv = values[i] - values[j];
					sumD[k] += d;
					sumG[k] += 0.5 * dv * dv;
					lagCounts[k]++;
				}
			}
			lagDistances = new double[classes];
			lagGammas = new double[classes];
			for (int k = 0; k < classes; k++) {
				// Empty classes get their centre distance and gamma 0. lagCounts marks them, so
				// fitting and painting skip them.
				lagDistances[k] = lagCounts[k] > 0 ? sumD[k] / lagCounts[k] : (k + 0.5) * lag;
				lagGammas[k] = lagCounts[k] > 0 ? sumG[k] / lagCounts[k] : 0;
			}
			fitModel(maxDistance, lag, weighted);
			solve();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Tries ranges from one lag to maxDistance; for each the nugget and sill follow by least squares. */
	protected void fitModel(double maxDistance, double lag, boolean weighted) {
		nugget = 0;
		sill = 0;
		// The defaults stay when every trial range is degenerate, for example when only one class
		// has pairs (det is then 0).
		range = maxDistance;
		fitShape(maxDistance, lag, weighted, false);
	}

	/**
	 * For each range a from one lag to maxDistance fits nugget + sill * shape(h, a) to the variogram by
	 * (weighted) least squares and keeps the best fit. clampSillFirst: the sill is clamped at 0 before the
	 * nugget is worked out from it (SphericalModel), else after.
	 */
	protected void fitShape(double maxDistance, double lag, boolean weighted, boolean clampSillFirst) {
		double best = Double.MAX_VALUE;
		// Ranges step by a quarter lag. Lag 10 and maxDistance 100 try 10, 12.5, ... up to 100.
		for (double a = lag; a <= maxDistance; a += lag / 4) {
			// gamma = nugget + sill * f(h): weighted least squares in (nugget, sill)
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
			// Cramer's rule for the line gamma = c0 + c * f: c is the slope (sill), c0 the
			// intercept (nugget).
			double c = (sw * sfg - sf * sg) / det;
			if (clampSillFirst)
				c = Math.max(c, 0);
			// When clampSillFirst is false the nugget comes from the unclamped slope, and only
			// then is the sill clamped.
			double c0 = Math.max((sg - c * sf) / sw, 0);
			c = Math.max(c, 0);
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

	/** The model's rise from 0 towards 1 at distance h for range a (Gaussian). */
	protected double shape(double h, double a) {
		// At h = a the shape is 1 - e^-3, about 0.95, so a is the distance where the model nears
		// its sill.
		return 1 - Math.exp(-3 * h * h / (a * a));
	}

	/** The model's variogram at distance h (0 at h = 0). */
	public double gamma(double h) {
		// gamma(0) = 0 keeps the diagonal of G at zero. The kriged value at a sample point then
		// equals its sample.
		if (h <= 0)
			return 0;
		return nugget + sill * shape(h, range);
	}

	/** Solves the ordinary kriging system [G 1; 1 0] w = [v; 0] once for all positions. */
	protected void solve() {
		int n = values.length;
		Matrix a = new Matrix(n + 1, n + 1);
		Matrix b = new Matrix(n + 1, 1);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++)
				a.data[i][j] = gamma(Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
			a.data[i][n] = 1;
			a.data[n][i] = 1;
			b.data[i][0] = values[i];
		}
		// Two samples at the same position give two equal rows in a.
		Matrix w = a.solve(b);
		weights = new double[n + 1];
		for (int i = 0; i <= n; i++)
			weights[i] = w.data[i][0];
	}

	/** The kriged value at (x, y); 0 while the interpolator is disabled or has no solved model. */
	public float valueAt(double x, double y) {
		// weights stays null until compute() has solved. setPoints() clears it again.
		if (!enabled || weights == null)
			return 0;
		int n = values.length;
		double sum = weights[n];
		for (int i = 0; i < n; i++)
			sum += weights[i] * gamma(Math.hypot(x - xs[i], y - ys[i]));
		return (float) sum;
	}

	public boolean isSelectable(int mode) {
		return false;
	}

	public int getPriority(int mode) {
		return 0;
	}

	/** The model's curve (pass 0) and the experimental variogram's points (pass 1). */
	public void paint(LinePainter painter, int mode) {
		try {
			// painter.scale serves as the pass number: 0 draws the curve, any other pass draws the
			// points.
			if (painter.scale == 0) {
				painter.graphics.setColor(java.awt.Color.BLUE);
				// 200 segments over the larger extent; 100 gives steps of 0.5. The step > 0 test
				// stops the loop when both are 0.
				double step = Math.max(maxDistance, range) / 200;
				for (double h = 0; step > 0 && h < maxDistance; h += step)
					painter.drawSegment(h, gamma(h), h + step, gamma(h + step));
				return;
			}
			painter.graphics.setColor(java.awt.Color.BLACK);
			for (int k = 0; lagGammas != null && k < lagGammas.length; k++) {
				if (lagCounts[k] == 0)
					continue;
				int x = (int) (lagDistances[k] * painter.transform.getScaleX() + painter.transform.getOffsetX());
				int y = (int) (lagGammas[k] * painter.transform.getScaleY() + painter.transform.getOffsetY());
				painter.graphics.fillRect(x - 2, y - 2, 5, 5);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Distances 0 to maxDistance; variogram values 0 to the sill and the experimental ones. */
	public void fillData(CoordBuffer xValues, CoordBuffer yValues, int mode) {
		xValues.add(0);
		xValues.add(maxDistance);
		yValues.add(0);
		// The y extent reaches the model's plateau, nugget + sill.
		yValues.add(nugget + sill);
		for (int k = 0; lagGammas != null && k < lagGammas.length; k++)
			if (lagCounts[k] > 0)
				yValues.add(lagGammas[k]);
	}

	public void fillValues(CoordBuffer values, int mode) {
	}
}
