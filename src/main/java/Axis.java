import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The semblance results of a transect, kept in a file: the time axis they are sampled on (count
 * samples from start to end) and, for each point of the transect, the values along it. A run fills
 * the fields and calls update() to store them; the axis is valid once it holds results.
 */
public class Axis {

	protected String file;
	public int count;
	public double start;
	public double end;
	/** values[point][sample] */
	public float[][] values;

	/** reads the results stored in the file, if there are any */
	public Axis(String file) {
		this.file = file;
		if (!FileUtil.isFile(file))
			return;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				// The field order here must match update(): count, start, end, point count, then
				// the values point by point.
				count = in.readInt();
				start = in.readDouble();
				end = in.readDouble();
				// count and the point count must not be negative, or the array cannot be made.
				values = new float[in.readInt()][count];
				for (float[] point : values)
					for (int j = 0; j < count; j++)
						point[j] = in.readFloat();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A damaged file leaves values null, so isValid() is false even though count, start
			// and end may already be read.
			values = null;
			ErrorLog.log(e);
		}
	}

	public int getCount() {
		return count;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public boolean isValid() {
		// Needs at least two samples and a rising range. A stored empty array still passes, with
		// no points.
		return values != null && count > 1 && end > start;
	}

	/** stores the results in the file */
	public void update() {
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				out.writeInt(count);
				out.writeDouble(start);
				out.writeDouble(end);
				// Null values are stored as zero points; reading them back gives an empty,
				// non-null array.
				out.writeInt(values == null ? 0 : values.length);
				// Every row must hold at least count values.
				for (int i = 0; values != null && i < values.length; i++)
					for (int j = 0; j < count; j++)
						out.writeFloat(values[i][j]);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
