/**
 * Places a pick on one waveform event of each record's trace (PeakEventPanel): the first peak
 * (a local maximum at or above the amplitude) or trough (a local minimum at or below minus the
 * amplitude). The event's time goes into the record column ("event", kind name), -1 where the
 * trace has none; NoEvent writes nothing.
 */
public class EventWriter {
	public static final String GROUP = "event";

	public static void write(DataSet data, EventKind kind, float amplitude) {
		if (kind == EventKind.NoEvent)
			return;
		int column = data.getSchema().indexOf(GROUP, kind.name());
		// The column is added on first use, so repeated runs overwrite the same column.
		if (column < 0)
			column = data.getSchema().add(GROUP, kind.name(), DataType.Double);
		float sign = kind == EventKind.Peak ? 1.0f : -1.0f;
		for (int r = 0; r < data.size(); r++) {
			Record record = data.get(r);
			if (!record.hasSpectrum())
				continue;
			SpectrumData trace = record.getSpectrum();
			float[] v = new float[trace.getLength()];
			trace.copyTo(v);
			double time = -1.0;
			// The first and last samples are never picked, since each needs a neighbour on both
			// sides.
			for (int i = 1; i + 1 < v.length; i++) {
				float a = sign * v[i];
				// On a flat top the last sample wins. Peak, amplitude 0.5, v = [0, 0.6, 0.6, 0.2]:
				// i = 1 fails (0.6 is not > 0.6), and i = 2 gives time = start + 2 * step. For a
				// trough, sign -1 flips this into v <= -amplitude.
				if (a >= amplitude && a >= sign * v[i - 1] && a > sign * v[i + 1]) {
					time = trace.getStart() + i * trace.getStep();
					break;
				}
			}
			record.getValues().setDouble(column, time);
		}
	}
}
