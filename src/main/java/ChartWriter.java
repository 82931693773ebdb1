import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Writes records as a trace file in the SEG-Y layout: open() starts the file with a 3200-byte
 * text header (one 40-byte line per header column) and a 400-byte binary header (sample
 * interval, samples per trace, format 5 = 4-byte IEEE floats); write() appends one trace per
 * record: a 240-byte header holding the record's values of the header columns at their byte
 * positions, then sampleCount samples from the record's sample series. Big-endian throughout.
 */
public class ChartWriter {
	public String fileName = "";
	/** sample interval (ms or depth units; stored in thousandths) */
	public float step = 4.0f;
	public int sampleCount = 0;
	public ColumnDefinitions columns = new ColumnDefinitions();

	public void open() throws Exception {
		byte[] text = new byte[Branch.TEXT_HEADER];
		java.util.Arrays.fill(text, (byte) ' ');
		// At most 80 columns of 40 bytes fill the 3200-byte text header.
		for (int j = 0; j < Math.min(columns.size(), 80); j++) columns.get(j).writeTo(text, 40 * j);
		ByteBuffer binary = ByteBuffer.allocate(400);
		// Offsets are absolute and big-endian; the interval is in thousandths, so 4.0 is stored as
		// 4000, and only steps up to 32.767 fit the 16-bit field.
		binary.putShort(16, (short) Math.round(step * 1000.0f));
		binary.putShort(20, (short) sampleCount);
		binary.putShort(24, (short) 5);
		// Creates or truncates the file; write() appends, so open() must come first.
		FileOutputStream out = new FileOutputStream(fileName);
		out.write(text);
		out.write(binary.array());
		out.close();
	}

	public void write(DataSet data) throws Exception {
		write(data, false);
	}

	/** appends the records of data (those deleted or not included only when includeInactive) */
	public void write(DataSet data, boolean includeInactive) throws Exception {
		// One buffer is reused for every trace: the header plus 4 bytes per sample.
		ByteBuffer trace = ByteBuffer.allocate(Branch.RECORD_HEADER + 4 * sampleCount);
		float[] samples = new float[sampleCount];
		FileOutputStream out = new FileOutputStream(fileName, true);
		try {
			for (int i = 0; i < data.size(); i++) {
				Record record = data.get(i);
				if (!includeInactive && !record.isActive()) continue;
				// Zeroed for each record, so a column missing here doesn't keep the previous
				// record's value.
				java.util.Arrays.fill(trace.array(), (byte) 0);
				trace.putShort(114, (short) sampleCount);
				trace.putShort(116, (short) Math.round(step * 1000.0f));
				for (int j = 0; j < columns.size(); j++) {
					RecordHeader header = columns.get(j);
					int column = data.getSchema().columnIndex(columns.getGroup(j), header.name);
					// A column not in the schema, or missing in this record, stays zero.
					if (column < 0 || record.getValues().isMissing(column)) continue;
					double value = record.getValues().getDouble(column);
					// FloatIBM columns are written as IEEE floats, like the samples (format 5).
					if (header.type == DataType.Short) trace.putShort(header.number, (short) Math.round(value));
					else if (header.type == DataType.Float || header.type == DataType.FloatIBM) trace.putFloat(header.number, (float) value);
					else if (header.type == DataType.Double) trace.putDouble(header.number, value);
					else trace.putInt(header.number, (int) Math.round(value));
				}
				java.util.Arrays.fill(samples, 0.0f);
				// A record without a spectrum gets all-zero samples.
				if (record.hasSpectrum()) record.getSpectrum().copyTo(samples);
				for (int k = 0; k < sampleCount; k++) trace.putFloat(Branch.RECORD_HEADER + 4 * k, samples[k]);
				out.write(trace.array());
			}
		} finally {
			// Closed even when a write fails; traces written before the failure stay in the file.
			out.close();
		}
	}
}
