/**
 * Aligns the traces of a data set to their stack: load() shifts each trace by the whole number of
 * samples, at most the threshold (in the traces' time unit) either way, that best correlates it with
 * the mean trace of the set; getResult(0) is the aligned copy. The loaded set is left as it was.
 */
public class LineBuffer {

	protected double threshold = 40.0;
	protected DataSet result;

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public void load(DataSet set) {
		result = new DataSet();
		// Works on a copy, so the loaded set stays as it was.
		set.copyTo(result);
		int n = 0;
		for (int i = 0; i < result.size(); i++)
			n = Math.max(n, result.get(i).getTrace().getLength());
		if (n < 1)
			return;
		float[][] traces = new float[result.size()][n];
		float[] pilot = new float[n];
		for (int i = 0; i < traces.length; i++) {
			result.get(i).getTrace().copyTo(traces[i]);
			for (int k = 0; k < n; k++)
				pilot[k] += traces[i][k] / traces.length;
		}
		for (int i = 0; i < traces.length; i++) {
			SpectrumData trace = result.get(i).getTrace();
			// Threshold 40 with step 4 gives 10 samples, so 21 lags are tried. The 1e-6 floor
			// avoids dividing by zero.
			int maxLag = (int) (threshold / Math.max(trace.getStep(), 1e-6f));
			int best = 0;
			double bestSum = -Double.MAX_VALUE;
			for (int lag = -maxLag; lag <= maxLag; lag++) {
				double sum = 0;
				for (int k = Math.max(0, -lag); k < n && k + lag < n; k++)
					sum += pilot[k] * traces[i][k + lag];
				// Strict > keeps the most negative lag on ties.
				if (sum > bestSum) {
					bestSum = sum;
					best = lag;
				}
			}
			// the sample at k + best moves to k
			float[] shifted = new float[trace.getLength()];
			// Samples shifted in from outside the trace become 0. The trace keeps its own length.
			for (int k = 0; k < shifted.length; k++)
				if (k + best >= 0 && k + best < shifted.length)
					shifted[k] = traces[i][k + best];
			trace.setValues(shifted, shifted.length);
		}
	}

	/** the aligned set of the last load (index 0) */
	public DataSet getResult(int index) {
		return index == 0 ? result : null;
	}
}
