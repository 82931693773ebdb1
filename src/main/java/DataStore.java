/*
 * Writes a data set to a binary file and reads it back into a new DataSet, with write and read
 * keeping the same field order. The order is magic number, mode, columns (group, name, type name),
 * record count, then for each record its id, header values and trimmed samples. Both methods
 * resolve the file name the same way.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Stores data sets in files: the schema, every record's id and header values, and the record's samples
 * whose position lies within [minimum, maximum] (all of them when minimum > maximum), as floats (mode 0)
 * or as 16-bit integers with a scale factor (mode 1). A store made with a folder keeps relative names there.
 */
public class DataStore {
	/**
	 * Written first; read rejects any file that does not start with it.
	 */
	protected static final int MAGIC = 0x44535431;
	protected String folder;

	public DataStore() {
	}

	public DataStore(String folder) {
		this.folder = folder;
	}

	protected File resolve(String file) {
		File f = new File(file);
		// A relative name goes under the folder only when a folder was given and it is a
		// directory; otherwise the name is used as given.
		return folder == null || f.isAbsolute() || !FileUtil.isDirectory(folder) ? f : new File(folder, file);
	}

	public void write(String file, DataSet set, float minimum, float maximum, int mode) throws Exception {
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(resolve(file))));
		try {
			out.writeInt(MAGIC);
			out.writeInt(mode);
			RowSet schema = set.getSchema();
			out.writeInt(schema.size());
			for (int c = 0; c < schema.size(); c++) {
				out.writeUTF(schema.get(c).group);
				out.writeUTF(schema.get(c).name);
				out.writeUTF(schema.get(c).type.name());
			}
			out.writeInt(set.size());
			for (int i = 0; i < set.size(); i++) {
				Record record = set.get(i);
				out.writeInt(record.id);
				for (int c = 0; c < schema.size(); c++) {
					// A presence flag per column keeps missing values missing on read.
					out.writeBoolean(!record.getValues().isMissing(c));
					if (!record.getValues().isMissing(c)) out.writeUTF(record.getValues().getText(c));
				}
				SpectrumData trace = record.getTrace();
				float[] values = new float[trace.getLength()];
				trace.copyTo(values);
				int first = 0, last = values.length;
				// For example, start 0, step 2, range [3, 7]: positions 0, 2, 4, 6, 8 give first =
				// 2 and last = 4, keeping positions 4 and 6.
				if (minimum <= maximum) {
					while (first < last && trace.getStart() + first * trace.getStep() < minimum) first++;
					while (last > first && trace.getStart() + (last - 1) * trace.getStep() > maximum) last--;
				}
				SpectrumData kept = new SpectrumData();
				kept.setValues(java.util.Arrays.copyOfRange(values, first, last), last - first);
				// The start is moved to the first kept sample, so read gets the right positions
				// back.
				out.writeFloat(trace.getStart() + first * trace.getStep());
				out.writeFloat(trace.getStep());
				out.writeInt(last - first);
				if (mode == 1) {
					short[] shorts = new short[last - first];
					// The value copyValues returns is written as the factor that read multiplies
					// each short by.
					out.writeFloat(kept.copyValues(shorts));
					for (short s : shorts) out.writeShort(s);
				} else {
					for (int k = first; k < last; k++) out.writeFloat(values[k]);
				}
			}
		} finally {
			out.close();
		}
	}

	public DataSet read(String file) throws Exception {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(resolve(file))));
		try {
			if (in.readInt() != MAGIC) throw new Exception("not a data store file: " + file);
			int mode = in.readInt();
			DataSet set = new DataSet();
			int columns = in.readInt();
			DataType[] types = new DataType[columns];
			for (int c = 0; c < columns; c++) {
				String group = in.readUTF(), name = in.readUTF();
				// valueOf throws when a stored type name is not a DataType constant.
				types[c] = DataType.valueOf(in.readUTF());
				set.getSchema().addColumn(group, name, types[c]);
			}
			int records = in.readInt();
			for (int i = 0; i < records; i++) {
				Record record = set.addRecord();
				record.id = in.readInt();
				for (int c = 0; c < columns; c++)
					if (in.readBoolean()) record.getValues().set(c, types[c].convert(in.readUTF()));
				SpectrumData trace = record.getTrace();
				trace.setStart(in.readFloat());
				trace.setStep(in.readFloat());
				float[] values = new float[in.readInt()];
				if (mode == 1) {
					float factor = in.readFloat();
					for (int k = 0; k < values.length; k++) values[k] = in.readShort() * factor;
				} else {
					for (int k = 0; k < values.length; k++) values[k] = in.readFloat();
				}
				trace.setValues(values, values.length);
			}
			return set;
		} finally {
			in.close();
		}
	}
}
