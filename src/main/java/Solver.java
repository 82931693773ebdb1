/**
 * A time-variant gain: bands give the gain (in percent) at a time (ms), and between the bands the
 * gain follows a straight line (Interpolator2); before the first and after the last band it stays
 * at that band's gain. process() applies it sample by sample to the records' traces.
 */
public class Solver {
	/** the most bands a gain curve holds */
	public static int maxPoints = 100;

	protected double[] times = new double[0];
	protected double[] gains = new double[0];
	protected Interpolator2 curve = new Interpolator2(this);

	public void setBandCount(int count) {
		// Counts above maxPoints are cut to it; every band starts at gain 0 and time 0 until it is
		// set.
		times = new double[Math.min(count, maxPoints)];
		gains = new double[times.length];
	}

	/** band i: gain (percent) reached at time (ms) */
	public void setBand(int band, double gain, double time) {
		gains[band] = gain;
		times[band] = time;
	}

	/** puts the bands into the interpolation curve in time order */
	public void prepare() {
		Integer[] order = new Integer[times.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		// The indices are sorted, not the values, so each gain stays paired with its time and
		// bands may be set in any order.
		java.util.Arrays.sort(order, (a, b) -> Double.compare(times[a], times[b]));
		for (int i = 0; i < order.length; i++) {
			curve.xValues[i] = times[order[i]];
			curve.yValues[i] = gains[order[i]];
		}
		// gainAt reads only the curve, so prepare must run again after the bands change.
		curve.pointCount = order.length;
	}

	/** the gain factor at a time */
	public double gainAt(double time) {
		int n = curve.pointCount;
		// With no bands the gain is 1 and traces are left unchanged.
		if (n == 0)
			return 1.0;
		// Gains are in percent, so 150 gives a factor of 1.5; outside the band times the nearest
		// band's gain holds.
		if (time <= curve.xValues[0])
			return 0.01 * curve.yValues[0];
		if (time >= curve.xValues[n - 1])
			return 0.01 * curve.yValues[n - 1];
		return 0.01 * curve.interpolate(time);
	}

	/**
	 * Multiplies the first samples values of the first count records' traces by the gain at their
	 * time (start + i * interval) and keeps the results within +-limit.
	 */
	public void process(DataSet data, int count, double limit, float start, float interval, int samples) {
		for (int r = 0; r < Math.min(count, data.size()); r++) {
			Record record = data.get(r);
			if (!record.hasSpectrum())
				continue;
			SpectrumData trace = record.getSpectrum();
			float[] values = new float[trace.getLength()];
			trace.copyTo(values);
			// Samples past samples keep their values, and the trace keeps its full length.
			for (int i = 0; i < Math.min(samples, values.length); i++) {
				double v = values[i] * gainAt(start + i * interval);
				// Clipped after the gain is applied, e.g. with limit 1000 a gained value of 1500
				// becomes 1000.
				values[i] = (float) Math.max(-limit, Math.min(limit, v));
			}
			trace.setValues(values, values.length);
		}
	}
}
