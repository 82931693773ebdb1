import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;

/**
 * The trace headers of one frame of a JavaSeis dataset as a table: load() reads the dataset's
 * description; setSelection() picks a frame by its hypercube, volume and frame index (axes 4, 3
 * and 2; a negative index, as of an empty axis list, counts as 0) and reads the header values
 * of its traces, one row per trace and one column per value.
 */
public class AttributeModel {

	protected String path;
	protected GridDefinition grid;
	protected String byteOrder;
	protected PropertyDescription[] properties;
	protected DataTable table = new MemTable();

	public void load(String path) {
		// Cleared first, so a failed or non-JavaSeis load leaves isValid() false. path and
		// properties keep their earlier values.
		grid = null;
		try {
			if (!Seisio.isJavaSeis(path))
				return;
			Seisio seisio = new Seisio(path);
			seisio.open("");
			properties = seisio.getTraceProperties().getTraceProperties();
			byteOrder = seisio.getDataDefinition().getByteOrderString();
			grid = seisio.getGridDefinition();
			seisio.close();
			this.path = path;
		} catch (Exception e) {
			grid = null;
			ErrorLog.log(e);
		}
	}

	public boolean isValid() {
		return grid != null;
	}

	/** the number of grid axes a selection addresses: 5 once a dataset is loaded (missing axes count as one long), else 0 */
	public int getMode() {
		return grid == null ? 0 : 5;
	}

	public void setSelection(int hypercube, int volume, int frame) {
		// Replaced before reading, so a failure leaves only what was read up to the error. Calling
		// this before a load leaves a table without columns.
		table = new MemTable();
		try {
			int[] sizes = new int[properties.length];
			int recordLength = 0;
			for (int p = 0; p < properties.length; p++) {
				// Bytes per value by format name; an unknown name counts as 4.
				sizes[p] = sizeOf(properties[p].getFormatString());
				// A trace's header record ends where its farthest value ends. For example, offset
				// 8 with two DOUBLEs reaches byte 24.
				recordLength = Math.max(recordLength, properties[p].getOffset() + properties[p].getCount() * sizes[p]);
				for (int k = 0; k < properties[p].getCount(); k++)
					table.addColumn(properties[p].getCount() > 1 ? properties[p].getLabel() + "[" + k + "]" : properties[p].getLabel(), DataType.Text);
			}
			long traces = grid.getNumTracesPerFrame();
			// Frames are numbered hypercube first. For example, with 10 volumes per hypercube and
			// 20 frames per volume, (1,2,3) gives (1*10+2)*20+3 = 243.
			long frameIndex = (Math.max(hypercube, 0) * grid.getNumVolumesPerHypercube() + Math.max(volume, 0)) * grid.getNumFramesPerVolume() + Math.max(frame, 0);
			// One frame's headers must fit in a single int-sized array.
			byte[] bytes = new byte[(int) (traces * recordLength)];
			RandomAccessFile file = new RandomAccessFile(new File(path, Seisio.HEADERS), "r");
			try {
				// Frames lie back to back in the headers file, each traces*recordLength bytes
				// long.
				file.seek(frameIndex * bytes.length);
				file.readFully(bytes);
			} finally {
				file.close();
			}
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			// Only LITTLE_ENDIAN (any case) reads little-endian; anything else, null included,
			// reads big-endian.
			buffer.order("LITTLE_ENDIAN".equalsIgnoreCase(byteOrder) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
			for (int t = 0; t < traces; t++) {
				int row = table.addRow();
				int column = 0;
				for (int p = 0; p < properties.length; p++) {
					for (int k = 0; k < properties[p].getCount(); k++) {
						int at = t * recordLength + properties[p].getOffset() + k * sizes[p];
						// column++ walks the columns in the same order they were added above.
						table.setValue(row, column++, valueAt(buffer, at, properties[p].getFormatString()));
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public DataTable getTable() {
		return table;
	}

	protected static int sizeOf(String format) {
		if ("BYTE".equalsIgnoreCase(format))
			return 1;
		if ("SHORT".equalsIgnoreCase(format))
			return 2;
		if ("LONG".equalsIgnoreCase(format) || "DOUBLE".equalsIgnoreCase(format))
			return 8;
		return 4;
	}

	protected static Object valueAt(ByteBuffer buffer, int at, String format) {
		if ("BYTE".equalsIgnoreCase(format))
			return buffer.get(at);
		if ("SHORT".equalsIgnoreCase(format))
			return buffer.getShort(at);
		if ("LONG".equalsIgnoreCase(format))
			return buffer.getLong(at);
		if ("FLOAT".equalsIgnoreCase(format))
			return buffer.getFloat(at);
		if ("DOUBLE".equalsIgnoreCase(format))
			return buffer.getDouble(at);
		return buffer.getInt(at);
	}
}
