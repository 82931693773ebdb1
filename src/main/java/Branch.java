import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A stored data file of records (traces), laid out as: a 3200-byte text header, a 400-byte
 * binary header (sample interval in microseconds as a 2-byte word at byte 16, samples per
 * record at byte 20, sample format code at byte 24: 1 IBM float, 2 4-byte int, 3 2-byte int,
 * 5 IEEE float, 8 byte), then the records, each a 240-byte header followed by its samples.
 * Words are big-endian unless the format code only makes sense little-endian. The header
 * columns read into a DataSet come from ColumnDefinitions (the standard ones by default).
 */
public class Branch {
	public static final int TEXT_HEADER = 3200;
	public static final int FILE_HEADER = 3600;
	public static final int RECORD_HEADER = 240;

	protected String path = "";
	protected boolean valid;
	protected byte[] textHeader = new byte[TEXT_HEADER];
	protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	protected int sampleCount;
	protected int sampleInterval;
	protected int formatCode;
	protected int recordCount;
	protected ColumnDefinitions columns = new ColumnDefinitions();
	protected Preview notifier = new Preview();

	public Branch() {
		columns.initDefaults();
	}

	/** opens the file and reads its headers; isValid() tells whether it is a readable data file */
	public void open(String path) {
		this.path = path;
		// Reset first, so a failed open leaves the branch invalid instead of showing the previous
		// file.
		valid = false;
		recordCount = 0;
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				if (file.length() >= FILE_HEADER) {
					byte[] head = new byte[FILE_HEADER];
					file.readFully(head);
					System.arraycopy(head, 0, textHeader, 0, TEXT_HEADER);
					// The slice counts offsets from the binary header's start, so getShort(24)
					// reads file byte 3624.
					ByteBuffer binary = ByteBuffer.wrap(head, TEXT_HEADER, 400).slice();
					byteOrder = ByteOrder.BIG_ENDIAN;
					// The byte order is guessed from the format code. If the code is unknown when
					// read big-endian, the file is read as little-endian. If it is unknown either
					// way, the file stays invalid.
					if (sampleSize(binary.order(byteOrder).getShort(24)) == 0) byteOrder = ByteOrder.LITTLE_ENDIAN;
					binary.order(byteOrder);
					// The mask reads the words unsigned, so a count such as 40000 stays positive.
					sampleInterval = binary.getShort(16) & 0xffff;
					sampleCount = binary.getShort(20) & 0xffff;
					formatCode = binary.getShort(24);
					if (sampleSize(formatCode) > 0) {
						// Counts whole records after the 3600-byte header; a trailing partial
						// record is ignored. Example: 250 samples of format 5 make 1240-byte
						// records, so 3100 bytes of records give 2.
						recordCount = (int) ((file.length() - FILE_HEADER) / getRecordLength());
						valid = true;
					}
				}
			} finally {
				file.close();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// Listeners are told after every open, whether or not it succeeded.
		notifier.notifyListeners(this, path);
	}

	/** bytes per sample of a format code, 0 for an unknown code */
	protected static int sampleSize(int code) {
		switch (code) {
		case 1: case 2: case 5: return 4;
		case 3: return 2;
		case 8: return 1;
		default: return 0;
		}
	}

	public boolean isValid() {
		return valid;
	}

	public Preview getNotifier() {
		return notifier;
	}

	public String getFile() {
		return path;
	}

	public String getName() {
		return new File(path).getName();
	}

	/** the 3200-byte text header as stored */
	public byte[] getBytes() {
		return textHeader;
	}

	public ByteOrder getByteOrder() {
		return byteOrder;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	/** microseconds between samples */
	public int getSampleInterval() {
		return sampleInterval;
	}

	/** the binary header's sample format code */
	public int getFormatCode() {
		return formatCode;
	}

	/** bytes per record: its header and samples */
	public int getRecordLength() {
		return RECORD_HEADER + sampleCount * sampleSize(formatCode);
	}

	public ColumnDefinitions getColumns() {
		return columns;
	}

	/** the header columns read into a DataSet */
	public void setColumns(ColumnDefinitions columns) {
		this.columns = columns;
	}

	/** keeps only the columns the filter names (a filter without columns keeps all) */
	public void applyFilter(ColumnDefinitions filter) {
		// A filter with no columns keeps all columns.
		if (filter.size() < 1) return;
		ColumnDefinitions kept = new ColumnDefinitions();
		for (int i = 0; i < columns.size(); i++) {
			RecordHeader h = columns.get(i);
			boolean named = false;
			// Names compare ignoring case. Kept columns stay in their own order, not the filter's.
			for (int j = 0; j < filter.size(); j++) named |= filter.get(j).name.equalsIgnoreCase(h.name);
			if (named) kept.addColumn(columns.getGroup(i), h.name, h.type, h.format, h.number, h.mode, h.size);
		}
		columns = kept;
	}

	/**
	 * Adds the records at the given indexes (those past the end are skipped) to the set: with
	 * headers each record's header columns (the set's schema gains them), with samples its
	 * samples as its sample series (interval in milliseconds).
	 */
	public void read(DataSet dataSet, int[] indexes, int count, boolean headers, boolean samples) throws Exception {
		if (!valid) return;
		// Schema index per header column. It is left 0 and unused when headers is false.
		int[] target = new int[columns.size()];
		if (headers) {
			for (int c = 0; c < columns.size(); c++) {
				RecordHeader h = columns.get(c);
				target[c] = dataSet.getSchema().addColumn(columns.getGroup(c), h.name, h.format);
			}
		}
		int length = getRecordLength();
		// One record-sized buffer is reused for every record. Reads use absolute positions, so it
		// needs no rewind.
		ByteBuffer buffer = ByteBuffer.allocate(length).order(byteOrder);
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			for (int i = 0; i < count && i < indexes.length; i++) {
				int index = indexes[i];
				// Out-of-range indexes are skipped silently. count limits how many entries of
				// indexes are looked at.
				if (index < 0 || index >= recordCount) continue;
				// The long cast keeps the offset from overflowing int in large files.
				file.seek(FILE_HEADER + (long) index * length);
				file.readFully(buffer.array(), 0, length);
				Record record = dataSet.addRecord();
				record.id = index;
				if (headers) {
					for (int c = 0; c < columns.size(); c++) decode(buffer, columns.get(c), record.getValues(), target[c]);
				}
				if (samples) {
					float[] values = new float[sampleCount];
					for (int s = 0; s < sampleCount; s++) values[s] = sample(buffer, RECORD_HEADER, s);
					record.getSpectrum().setValues(values, sampleCount);
					// Microseconds to milliseconds: 4000 gives a step of 4.0.
					record.getSpectrum().setStep(sampleInterval * 1.0e-3f);
				}
			}
		} finally {
			file.close();
		}
	}

	/** one header value, scaled as its column says */
	protected static void decode(ByteBuffer buffer, RecordHeader h, ChartRow row, int column) {
		double value;
		if (h.type == DataType.Short) value = buffer.getShort(h.number);
		else if (h.type == DataType.Float) value = buffer.getFloat(h.number);
		else if (h.type == DataType.FloatIBM) value = ibmToFloat(buffer.getInt(h.number));
		else if (h.type == DataType.Double) value = buffer.getDouble(h.number);
		else value = buffer.getInt(h.number);
		if (h.mode == NullPolicy.CoordScalar) {
			// The scalar is the 2-byte word at byte 70 of the record header. A negative scalar
			// divides, a positive one multiplies, and 0 leaves the value. Example: -100 turns
			// 123456 into 1234.56.
			int scalar = buffer.getShort(70);
			if (scalar < 0) value /= -scalar;
			else if (scalar > 0) value *= scalar;
		} else if (h.mode == NullPolicy.FactorDivide && h.size != 0) {
			value /= h.size;
		}
		row.set(column, h.format.convert(value));
	}

	protected float sample(ByteBuffer buffer, int offset, int s) {
		switch (formatCode) {
		case 1: return ibmToFloat(buffer.getInt(offset + 4 * s));
		case 2: return buffer.getInt(offset + 4 * s);
		case 3: return buffer.getShort(offset + 2 * s);
		case 8: return buffer.get(offset + s);
		// Format 5, and any other code, is read as IEEE floats. read() runs only for valid files.
		default: return buffer.getFloat(offset + 4 * s);
		}
	}

	/** an IBM System/360 single-precision float */
	protected static float ibmToFloat(int bits) {
		// Zero with either sign bit gives 0.
		if ((bits & 0x7fffffff) == 0) return 0.0f;
		int sign = bits >>> 31;
		int exponent = (bits >>> 24) & 0x7f;
		// 24-bit fraction over 2^24 and a base-16 exponent biased by 64. Example: 0x41100000 has
		// exponent 65 and fraction 1/16, so it gives 1/16 × 16 = 1.0.
		double fraction = (bits & 0x00ffffff) / (double) 0x01000000;
		double value = fraction * Math.pow(16, exponent - 64);
		return (float) (sign == 1 ? -value : value);
	}
}
