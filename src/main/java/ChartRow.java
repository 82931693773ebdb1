import java.util.Arrays;

/**
 * The values of one record of a DataSet, by column index of the set's schema. A value keeps
 * the type it was stored with; the getters convert. A column never set reads as missing.
 */
public class ChartRow {
	protected Object[] values = new Object[0];

	public Object get(int column) {
		return (column >= 0 && column < values.length) ? values[column] : null;
	}

	public void set(int column, Object value) {
		// Negative columns are ignored, and get returns null for them.
		if (column < 0) return;
		// Grows to column + 8 so the next few columns need no copy; set(3) on an empty row gives
		// length 11.
		if (column >= values.length) values = Arrays.copyOf(values, column + 8);
		values[column] = value;
	}

	public boolean isMissing(int column) {
		return get(column) == null;
	}

	public double getDouble(int column) {
		Object v = DataType.Double.convert(get(column));
		// A missing value reads as NaN here, 0 from getInt, false from getBoolean and "" from
		// getText; use isMissing to tell it from a stored value.
		return v == null ? Double.NaN : (Double) v;
	}

	public float getFloat(int column) {
		return (float) getDouble(column);
	}

	public int getInt(int column) {
		Object v = DataType.Int.convert(get(column));
		return v == null ? 0 : (Integer) v;
	}

	public boolean getBoolean(int column) {
		Object v = DataType.Bool.convert(get(column));
		return v != null && (Boolean) v;
	}

	public String getText(int column) {
		Object v = get(column);
		return v == null ? "" : v.toString();
	}

	public void setDouble(int column, double value) {
		set(column, value);
	}

	public void setFloat(int column, float value) {
		set(column, value);
	}

	public void setInt(int column, int value) {
		set(column, value);
	}

	public void setBoolean(int column, boolean value) {
		set(column, value);
	}
}
