/** Measures the level of a series: the mean magnitude over a sliding window. */
public class LocalSmoother {
	/** the largest mean of |values| over any window of width samples (the whole series when shorter) */
	public float peak(float[] values, int width) {
		int n = values.length;
		// w is clamped to 1..n, so a width of 0 or less averages single samples and a long width
		// averages the whole series.
		int w = Math.max(1, Math.min(width, n));
		if (n == 0)
			return 0.0f;
		double sum = 0.0;
		for (int i = 0; i < w; i++)
			sum += Math.abs(values[i]);
		double best = sum;
		for (int i = w; i < n; i++) {
			// The window slides: add the sample entering, drop the one leaving. Example:
			// magnitudes 1, 3, 2 with w 2 give sums 4 and 5, so the peak is 2.5.
			sum += Math.abs(values[i]) - Math.abs(values[i - w]);
			best = Math.max(best, sum);
		}
		return (float) (best / w);
	}
}
