/**
 * The fit a step checks a row's value against (OutlierMaskFilter): a straight line of value against position
 * through the points that lie within radius of the evaluated stretch. evaluate(from, to, at) fits the points
 * with position in [from - radius, to + radius] and sets count (points used), value (the line at position at),
 * outside (at lies beyond the points used) and rejected (points there, but no line through them: value is
 * then their mean); getLimit() is the allowed distance from value: limitFactor times the points' RMS distance
 * from the line (or mean).
 */
public class LocalFit {
	public double[] positions, values;
	public double radius, limitFactor = 3;

	public int count;
	public boolean outside, rejected;
	public double value;
	protected double limit;

	public LocalFit(double[] positions, double[] values, double radius) {
		this.positions = positions;
		this.values = values;
		this.radius = radius;
	}

	public void evaluate(double from, double to, double at) {
		LinearRegression line = new LinearRegression();
		// min and max start at opposite extremes so the first point used sets both. With no point
		// in range, min stays above max, so outside is true for every at.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] < from - radius || positions[i] > to + radius)
				continue;
			line.addPoint(positions[i], values[i]);
			min = Math.min(min, positions[i]);
			max = Math.max(max, positions[i]);
		}
		count = line.n;
		outside = at < min || at > max;
		// rejected is set only when points were found and fit() fails. With no points it stays
		// false, count is 0 and value is 0.
		rejected = count > 0 && !line.fit();
		double mean = count > 0 ? line.sumY / count : 0;
		value = line.isValid() ? line.slope * at + line.intercept : mean;
		double sum = 0;
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] < from - radius || positions[i] > to + radius)
				continue;
			// Each residual is taken from the same line, or the same mean, that value comes from.
			double r = values[i] - (line.isValid() ? line.slope * positions[i] + line.intercept : mean);
			sum += r * r;
		}
		// Example: residuals 1, -1, 1, -1 give an RMS of 1, so the limit is 3 with the default
		// factor.
		limit = count > 0 ? limitFactor * Math.sqrt(sum / count) : 0;
	}

	public double getLimit() {
		return limit;
	}
}
