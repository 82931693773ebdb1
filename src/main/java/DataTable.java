import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * A table of named, typed columns held in memory. Each value is kept as its column's type
 * (see DataType.convert); a cell never set is missing. Rows are addressed by index (long
 * where callers count past int), columns by index or name.
 */
public class DataTable {
	protected String name = "";
	/** the folder the table is stored under (see bind) */
	protected String path = "";
	protected ArrayList<String> columnNames = new ArrayList<String>();
	protected ArrayList<DataType> columnTypes = new ArrayList<DataType>();
	protected ArrayList<ArrayList<Object>> columns = new ArrayList<ArrayList<Object>>();
	/**
	 * This is the length that every column list keeps; addColumn and addRow keep all columns equal
	 * in length.
	 */
	protected int rows = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** binds the table to the folder it is stored under */
	public void bind(String path) {
		this.path = path;
	}

	/** adds a column (or returns the existing one of that name); its cells start missing */
	public int addColumn(String name, DataType type) {
		int index = columnIndex(name);
		// An existing column of that name, matched ignoring case, is returned even if its type
		// differs; its type is left as it was.
		if (index >= 0) return index;
		ArrayList<Object> values = new ArrayList<Object>(rows + 16);
		// A new column is padded with missing cells up to the current row count.
		for (int i = 0; i < rows; i++) values.add(null);
		columnNames.add(name);
		columnTypes.add(type);
		columns.add(values);
		return columns.size() - 1;
	}

	/** the index of the named column (names match ignoring case), -1 if there is none */
	public int columnIndex(String name) {
		for (int i = 0; i < columnNames.size(); i++) {
			if (columnNames.get(i).equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	public int getColumnIndex(String name) {
		return columnIndex(name);
	}

	public int findColumn(String name) {
		return columnIndex(name);
	}

	public boolean hasColumn(String name) {
		return columnIndex(name) >= 0;
	}

	public int columnCount() {
		return columns.size();
	}

	public String columnName(int column) {
		return columnNames.get(column);
	}

	public DataType getColumnType(int column) {
		return columnTypes.get(column);
	}

	public ArrayList<String> getColumnNames() {
		// Returns a copy, so changing it does not change the table.
		return new ArrayList<String>(columnNames);
	}

	/** appends a row of missing values and returns its index */
	public int addRow() {
		for (ArrayList<Object> values : columns) values.add(null);
		return rows++;
	}

	public int getRowCount() {
		return rows;
	}

	public int rowCount() {
		return rows;
	}

	public String getRowLabel(int row) {
		// Row labels count from 1.
		return Integer.toString(row + 1);
	}

	/** removes all rows (the columns stay); with release the storage is given back too */
	public void clear(boolean release) {
		for (ArrayList<Object> values : columns) {
			values.clear();
			if (release) values.trimToSize();
		}
		rows = 0;
	}

	/** the cell as stored (null when missing) */
	public Object get(long row, int column) {
		// The row is cast to int, so only int-range indexes address a row.
		return columns.get(column).get((int) row);
	}

	/** stores the value converted to the column's type */
	public void setValue(long row, int column, Object value) {
		// convert gives null for a value it cannot parse, so such a value leaves the cell missing.
		columns.get(column).set((int) row, columnTypes.get(column).convert(value));
	}

	public void set(long row, int column, Object value) {
		setValue(row, column, value);
	}

	public void setInt(long row, int column, int value) {
		setValue(row, column, value);
	}

	public void setDouble(long row, int column, double value) {
		setValue(row, column, value);
	}

	public boolean isMissing(long row, int column) {
		return get(row, column) == null;
	}

	public boolean hasValue(long row, int column) {
		return get(row, column) != null;
	}

	/** the cell as a double, NaN when missing */
	public double getDouble(long row, int column) {
		Object v = DataType.Double.convert(get(row, column));
		// NaN also when the cell cannot be read as a number.
		return v == null ? Double.NaN : (Double) v;
	}

	public double getValue(long row, int column) {
		return getDouble(row, column);
	}

	public float getFloat(long row, int column) {
		return (float) getDouble(row, column);
	}

	/** the cell as an int, 0 when missing */
	public int getInt(long row, int column) {
		Object v = DataType.Int.convert(get(row, column));
		// A missing cell and a stored 0 both read as 0.
		return v == null ? 0 : (Integer) v;
	}

	public boolean getBoolean(long row, int column) {
		Object v = DataType.Bool.convert(get(row, column));
		// A missing cell reads as false.
		return v != null && (Boolean) v;
	}

	/** the cell as text, "" when missing */
	public String getText(long row, int column) {
		Object v = get(row, column);
		return v == null ? "" : v.toString();
	}

	/** the cell as text, a number with at most the given decimals */
	public String getText(long row, int column, int decimals) {
		Object v = get(row, column);
		if (v instanceof Double || v instanceof Float) {
			// BigDecimal holds the exact binary value of the double, so rounding follows that
			// value. stripTrailingZeros turns 1.50 into 1.5, and toPlainString keeps 100 from
			// becoming 1E+2. Values that are not Double or Float ignore decimals.
			java.math.BigDecimal d = new java.math.BigDecimal(((Number) v).doubleValue());
			return d.setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		}
		return v == null ? "" : v.toString();
	}

	/** sets the column to the value in every row */
	public void fillColumn(int column, double value) {
		for (int r = 0; r < rows; r++) setValue(r, column, value);
	}

	/** adds the named column's values (none when there is no such column) to the buffer */
	public void collectValues(String name, CoordBuffer buffer) {
		int c = columnIndex(name);
		// A missing cell adds NaN.
		for (int r = 0; c >= 0 && r < rows; r++) buffer.add(getDouble(r, c));
	}

	/** appends the rows first.. (count of them, those that exist) to the target, columns matched by name (added when missing) */
	public void copyRows(DataTable target, long first, int count) {
		int[] map = new int[columns.size()];
		// Target columns are matched by name ignoring case. A column that already exists keeps its
		// own type, and the values are converted to it.
		for (int c = 0; c < map.length; c++) map[c] = target.addColumn(columnNames.get(c), columnTypes.get(c));
		// first + count is computed as a long, so the bound cannot overflow.
		for (long r = first; r < first + count && r < rows; r++) {
			int row = target.addRow();
			for (int c = 0; c < map.length; c++) target.setValue(row, map[c], get(r, c));
		}
	}

	/** adds a record to the set for each of the first count rows listed: the row's cells as its values, columns (table name, column name) */
	public void copyRows(DataSet target, RowList list, int count) {
		int[] map = new int[columns.size()];
		// The new columns go into the group named after this table.
		for (int c = 0; c < map.length; c++) map[c] = target.getSchema().addColumn(name, columnNames.get(c), columnTypes.get(c));
		for (int i = 0; i < count && i < list.size(); i++) {
			Record record = target.addRecord();
			for (int c = 0; c < map.length; c++) record.getValues().set(map[c], get(list.get(i), c));
		}
	}

	/** writes the table as comma separated text: a line of column names, then one line per row */
	public void saveTo(String fileName) throws Exception {
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
		try {
			// Missing cells are written as empty fields.
			out.write(String.join(",", columnNames));
			out.newLine();
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < columns.size(); c++) {
					if (c > 0) out.write(',');
					out.write(getText(r, c));
				}
				out.newLine();
			}
		} finally {
			out.close();
		}
	}
}
