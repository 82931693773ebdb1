/** Accumulates coordinate values and keeps their range (the extent of a layer along one axis). */
public class CoordBuffer {

	/**
	 * These start values make the first add set both ends; until then min > max, so callers check
	 * isValid.
	 */
	protected double min = Double.MAX_VALUE;
	protected double max = -Double.MAX_VALUE;
	protected int count = 0;

	public void clear() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		count = 0;
	}

	public void add(double value) {
		// NaN and infinities neither widen the range nor count.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return;
		min = Math.min(min, value);
		max = Math.max(max, value);
		count++;
	}

	public void add(double[] values) {
		if (values == null)
			return;
		for (double v : values)
			add(v);
	}

	/** Widens the range by the given percent of its width at each end. */
	public void expandRange(double percent) {
		if (!isValid())
			return;
		// For 0..200 and 10 percent the margin is 20, giving -20..220; a range of one value stays
		// a single point.
		double margin = (max - min) * percent / 100.0;
		min -= margin;
		max += margin;
	}

	public boolean isValid() {
		return count > 0;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
