import java.util.ArrayList;
import java.util.Arrays;

/**
 * The parameters and the work of a semblance velocity scan (SemblanceTask runs it per transect point,
 * LwrsWidget sets its ranges). For the gather the store holds, it measures at each time tau of an
 * axis (tau range, dip step in ms apart) and for each velocity of the range (velocity count of them)
 * the semblance of the traces along the moveout t = sqrt(tau^2 + (offset / v)^2), summed over a
 * window of the noise range (ms) around t. The dip range picks the offsets (m) whose traces are
 * scanned; with autoRange every trace is. Trace samples are in ms (as the data file reads them).
 * It also carries the four values of the run configuration MainMenu3's dialog sets.
 */
public class ParameterSet {
	/** the run configuration MainMenu3 sets (AppContext2.setParameters) */
	public double size;
	public double step;
	public double lowerBound;
	public double upperBound;

	/** scan every trace, whatever its offset */
	public boolean autoRange = true;

	protected MemoryStore store;
	protected double tauMin = 0.0;
	protected double tauMax = 4000.0;
	protected double tauStep = 8.0;
	protected double velocityMin = 1000.0;
	protected double velocityMax = 7000.0;
	protected int velocityCount = 50;
	protected double offsetMin = 100.0;
	protected double offsetMax = 2000.0;
	protected double window = 25.0;
	/** semblance[tau][velocity] of the last gather computed */
	protected float[][] semblance = new float[0][0];

	public ParameterSet() {
	}

	public ParameterSet(MemoryStore store) {
		this.store = store;
	}

	public void setTauRange(double min, double max) {
		tauMin = min;
		tauMax = max;
	}

	public void setVelocityRange(double min, double max) {
		velocityMin = min;
		velocityMax = max;
	}

	public void setVelocityCount(int count) {
		velocityCount = count;
	}

	public void setDipRange(double min, double max) {
		offsetMin = min;
		offsetMax = max;
	}

	public void setDipStep(double ms) {
		tauStep = ms;
	}

	public void setNoiseRange(double ms) {
		window = ms;
	}

	/** the samples of a grid row: one per velocity */
	public int getSampleCount() {
		return velocityCount;
	}

	/** the velocity of the first grid sample */
	public double getBaseValue() {
		return velocityMin;
	}

	/** the velocity step between two grid samples */
	public double getOffsetDistance() {
		// E.g. 1000 to 7000 m/s over 50 velocities gives 6000 / 49 ≈ 122.45; with fewer than 2,
		// every index maps to velocityMin.
		return velocityCount < 2 ? 0.0 : (velocityMax - velocityMin) / (velocityCount - 1);
	}

	public double getVelocity(int index) {
		return velocityMin + index * getOffsetDistance();
	}

	/** sizes the axis for the points of a transect: tau range, dip step apart */
	public void init(int pointCount, Axis axis) {
		// Expects tauStep > 0. E.g. 0 to 4000 ms at 8 ms gives 501 times; truncation drops a last
		// partial step, so end can fall below tauMax.
		int count = (int) ((tauMax - tauMin) / tauStep) + 1;
		semblance = new float[count][velocityCount];
		axis.count = count;
		axis.start = tauMin;
		axis.end = tauMin + (count - 1) * tauStep;
		axis.values = new float[pointCount][count];
	}

	/** the semblance of the gather the store holds, over its traces of nearest offset: at most maxTraces, none below minTraces */
	public void compute(int maxTraces, int minTraces) {
		// Cleared first, so every early return leaves all zeros rather than the previous gather's
		// values.
		for (float[] row : semblance) Arrays.fill(row, 0.0f);
		if (store == null || store.sets.isEmpty()) return;
		DataSet set = store.sets.get(0);
		int column = set.getSchema().indexOf("header", "offset");
		ArrayList<Record> records = new ArrayList<Record>();
		for (int i = 0; i < set.size(); i++) {
			Record r = set.get(i);
			double x = offsetOf(r, column);
			if (r.included && !r.deleted && r.hasSpectrum() && (autoRange || (x >= offsetMin && x <= offsetMax)))
				records.add(r);
		}
		// Sorted by absolute offset, so the first maxTraces kept are the nearest ones.
		records.sort((a, b) -> Double.compare(offsetOf(a, column), offsetOf(b, column)));
		int n = Math.min(records.size(), maxTraces);
		// Always at least one trace is needed, even when minTraces is 0 or less.
		if (n < Math.max(minTraces, 1)) return;
		float[][] traces = new float[n][];
		double[] offsets = new double[n];
		for (int i = 0; i < n; i++) {
			SpectrumData s = records.get(i).getSpectrum();
			traces[i] = new float[s.getLength()];
			s.copyTo(traces[i]);
			offsets[i] = offsetOf(records.get(i), column);
		}
		// Every trace is read with the first trace's start and step.
		SpectrumData first = records.get(0).getSpectrum();
		double start = first.getStart();
		double dt = first.getStep();
		// Half window in samples, e.g. 25 ms at 4 ms per sample gives round(3.125) = 3, so 7
		// samples are summed.
		int half = (int) Math.max(0, Math.round(window / 2.0 / dt));
		for (int k = 0; k < semblance.length; k++) {
			double tau = tauMin + k * tauStep;
			for (int j = 0; j < velocityCount; j++) {
				double v = getVelocity(j);
				double stacked = 0.0, energy = 0.0;
				for (int w = -half; w <= half; w++) {
					double t0 = tau + w * dt, sum = 0.0;
					for (int i = 0; i < n; i++) {
						// Offset in m, velocity in m/s, so times 1000 gives ms: 1000 m at 2000 m/s
						// is 500 ms.
						double moveout = offsets[i] * 1000.0 / v;
						double a = sample(traces[i], (Math.sqrt(t0 * t0 + moveout * moveout) - start) / dt);
						sum += a;
						energy += a * a;
					}
					stacked += sum * sum;
				}
				// Squared stacks over n times the total energy, which stays within [0, 1]: it
				// reaches 1 only when all traces agree.
				semblance[k][j] = energy > 0.0 ? (float) (stacked / (n * energy)) : 0.0f;
			}
		}
	}

	/** stores, for the point, the velocity of highest semblance at each time of the axis (0 where there is none) */
	public void store(int point, Axis axis) {
		for (int k = 0; k < semblance.length && k < axis.values[point].length; k++) {
			int best = -1;
			for (int j = 0; j < velocityCount; j++)
				if (semblance[k][j] > 0.0f && (best < 0 || semblance[k][j] > semblance[k][best])) best = j;
			axis.values[point][k] = best < 0 ? 0.0f : (float) getVelocity(best);
		}
	}

	/** fills the row with the semblance of each velocity at the time (ms) nearest the one given */
	public void fill(double time, float[] row) {
		if (semblance.length == 0) return;
		// Nearest time index, clamped to the grid, e.g. 1003 ms with tauMin 0 and step 8 gives
		// round(125.375) = 125.
		int k = (int) Math.max(0, Math.min(semblance.length - 1, Math.round((time - tauMin) / tauStep)));
		System.arraycopy(semblance[k], 0, row, 0, Math.min(row.length, velocityCount));
	}

	protected static double offsetOf(Record r, int column) {
		// Absolute value, so negative offsets count by distance; without an offset header column
		// the record's own offset is used.
		return Math.abs(column >= 0 ? r.getValues().getDouble(column) : r.offset);
	}

	/** the trace value at the fractional sample position, linearly interpolated; 0 outside the trace */
	protected static double sample(float[] trace, double position) {
		int i = (int) Math.floor(position);
		// Interpolation needs sample i + 1, so a position on the last sample also reads 0.
		if (i < 0 || i + 1 >= trace.length) return 0.0;
		double f = position - i;
		return trace[i] * (1.0 - f) + trace[i + 1] * f;
	}
}
