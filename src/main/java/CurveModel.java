/**
 * A smooth curve through a series (a spectrum or trace): the running mean of its magnitudes over
 * a window of samples. The modules use it to balance a series against its curve, to keep the part
 * of a series above (or below) its curve, and to measure how much of a series lies in its strongest
 * window.
 */
public class CurveModel {
	/** the running mean of |values[i]| over a window of width samples centred on each sample */
	public float[] curve(float[] values, int width) {
		int n = values.length;
		float[] result = new float[n];
		// The window is 2 * half + 1 samples: a width of 4 spans 5 samples, and a width of 0 or
		// less gives each sample's own magnitude.
		int half = Math.max(0, width) / 2;
		double sum = 0.0;
		int lo = 0, hi = -1;
		for (int i = 0; i < n; i++) {
			int from = Math.max(0, i - half), to = Math.min(n - 1, i + half);
			// Each sample enters and leaves the sum once, so the curve takes linear time; near the
			// ends the window is clipped and the divisor is its real size.
			while (hi < to)
				sum += Math.abs(values[++hi]);
			while (lo < from)
				sum -= Math.abs(values[lo++]);
			result[i] = (float) (sum / (to - from + 1));
		}
		return result;
	}

	/**
	 * Balances the series against its curve over width samples: each value is divided by its curve
	 * plus target times the mean magnitude and scaled back by that mean (target 0 flattens fully,
	 * a large target changes little).
	 */
	public void apply(float[] values, double target, int width) {
		float[] c = curve(values, width);
		double mean = 0.0;
		for (float v : values)
			mean += Math.abs(v);
		// Math.max avoids dividing by zero for an empty series.
		mean /= Math.max(1, values.length);
		if (mean <= 0.0)
			return;
		for (int i = 0; i < values.length; i++)
			if (c[i] + target * mean != 0.0)
				values[i] = (float) (values[i] * mean / (c[i] + target * mean));
	}

	/**
	 * Keeps the values whose magnitude is at or above their curve over width samples (or, with
	 * keepAbove false, below it) and zeroes the others; with smooth set the result is then smoothed
	 * forward and backward with the given amount (0..1 of each new value).
	 */
	public void apply(float[] values, float amount, int width, boolean keepAbove, boolean smooth) {
		float[] c = curve(values, width);
		for (int i = 0; i < values.length; i++)
			if ((Math.abs(values[i]) >= c[i]) != keepAbove)
				values[i] = 0.0f;
		if (!smooth || amount <= 0.0f)
			return;
		// A forward then a backward pass, so the smoothing doesn't shift the values one way; an
		// amount of 1 leaves them unchanged.
		for (int i = 1; i < values.length; i++)
			values[i] = values[i - 1] + amount * (values[i] - values[i - 1]);
		for (int i = values.length - 2; i >= 0; i--)
			values[i] = values[i + 1] + amount * (values[i] - values[i + 1]);
	}

	/** the share (0..1) of the series' total magnitude that lies in its strongest window of width samples */
	public float evaluate(float[] values, int width) {
		double total = 0.0;
		for (float v : values)
			total += Math.abs(v);
		if (total <= 0.0)
			return 0.0f;
		float[] c = curve(values, width);
		int best = 0;
		// On equal peaks the first window wins.
		for (int i = 1; i < c.length; i++)
			if (c[i] > c[best])
				best = i;
		int half = Math.max(0, width) / 2;
		double sum = 0.0;
		// The same window as the curve's, clipped at the ends.
		for (int i = Math.max(0, best - half); i <= Math.min(values.length - 1, best + half); i++)
			sum += Math.abs(values[i]);
		return (float) (sum / total);
	}
}
