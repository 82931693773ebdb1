import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedOutputStream;

/**
 * An export session in a work folder: a file that starts with the value it was made for, the
 * header and record sizes, the sample step and count, followed by the records appended to it
 * (each its header bytes, then its samples as 16-bit words). The shared session (getInstance())
 * holds the project's primary and secondary groups and the smoothing surface.
 */
public class Session {
	/** flag holder */
	public static boolean toggle;

	/**
	 * Made on the first getInstance call, for the base path.
	 */
	protected static Session instance;

	protected String workDir;
	protected double value;
	protected int headerSize, recordSize, sampleCount;
	protected float step;
	protected boolean open;
	protected DataOutputStream out;
	protected Buffer primaryBuffer = new Buffer();
	protected Buffer secondaryBuffer = new Buffer();
	protected Settings settings = new Settings();

	/** the session kept in the folder (open when one was made there before) */
	public Session(String workDir) {
		this.workDir = workDir;
		File file = getFile();
		// Only the header is read back; an unreadable file is logged and the session stays not
		// open.
		if (file.isFile()) {
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				try {
					readHeader(in);
					// Set only after the whole header was read.
					open = true;
				} finally {
					in.close();
				}
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
	}

	public static Session getInstance() {
		if (instance == null) instance = new Session(AppContext2.getInstance().getBasePath());
		return instance;
	}

	public File getFile() {
		return new File(workDir, "session.dat");
	}

	/**
	 * The order must match the writes in begin: double, int, int, float, int, 24 bytes in all.
	 */
	protected void readHeader(DataInputStream in) throws Exception {
		value = in.readDouble();
		headerSize = in.readInt();
		recordSize = in.readInt();
		step = in.readFloat();
		sampleCount = in.readInt();
	}

	public boolean isOpen() {
		return open;
	}

	/** the value the session was made for */
	public double getValue() {
		return value;
	}

	/** starts the session file anew */
	public void begin(double value, int headerSize, int recordSize, float step, int sampleCount) throws Exception {
		this.value = value;
		this.headerSize = headerSize;
		this.recordSize = recordSize;
		this.step = step;
		this.sampleCount = sampleCount;
		FileUtil.createFolders(workDir);
		// Replaces any earlier session file; records go through the buffer and are sure to be in
		// the file only once finish closes it.
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getFile())));
		out.writeDouble(value);
		out.writeInt(headerSize);
		out.writeInt(recordSize);
		out.writeFloat(step);
		out.writeInt(sampleCount);
		open = true;
	}

	/** writes the records of the set: their header bytes as read, then their samples */
	public void append(DataSet set) throws Exception {
		// Each record takes headerSize bytes plus sampleCount 16-bit words, e.g. 240 + 2 * 1000 =
		// 2240 bytes.
		short[] samples = new short[sampleCount];
		byte[] header = new byte[headerSize];
		for (int i = 0; i < set.size(); i++) {
			Record r = set.get(i);
			// The buffers are reused for every record and cleared first, so short headers and
			// traces are padded with zeros and longer ones are cut.
			java.util.Arrays.fill(header, (byte) 0);
			if (r.rawData != null) System.arraycopy(r.rawData.array(), 0, header, 0, Math.min(headerSize, r.rawData.capacity()));
			out.write(header);
			java.util.Arrays.fill(samples, (short) 0);
			if (r.hasSpectrum()) r.getSpectrum().copyValues(samples);
			for (short s : samples) out.writeShort(s);
		}
	}

	public void finish() throws Exception {
		// May be called again; a second call finds no stream.
		if (out != null) out.close();
		out = null;
	}

	public boolean isExtendedMode() {
		return AppContext2.getInstance().isAdvanced();
	}

	public Buffer getPrimaryBuffer() {
		return primaryBuffer;
	}

	public Buffer getSecondaryBuffer() {
		return secondaryBuffer;
	}

	public Settings getSettings() {
		return settings;
	}
}
