import java.util.LinkedHashMap;

/**
 * Counts the records of data sets by the value of the header column named like its table:
 * the table gets one row per distinct value, holding the header values of the first record
 * with it; getCount() is the number of distinct values, toTable() lists them with the number
 * of records of each.
 */
public class DataCounter {
	protected DataTable table;
	protected LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();

	public DataCounter(DataTable table) {
		this.table = table;
	}

	public void add(DataSet set) {
		RowSet schema = set.getSchema();
		int key = -1;
		for (int c = 0; c < schema.size(); c++) {
			// The column name matches ignoring case; when several match, the last one is used.
			if (schema.get(c).name.equalsIgnoreCase(table.getName())) key = schema.get(c).index;
		}
		// A set without that column counts nothing.
		if (key < 0) return;
		for (int i = 0; i < set.size(); i++) {
			ChartRow values = set.get(i).getValues();
			// Records missing the value are not counted.
			if (values.isMissing(key)) continue;
			String value = values.getText(key);
			Integer count = counts.get(value);
			counts.put(value, count == null ? 1 : count + 1);
			// Only the first record with a value adds a row; LinkedHashMap keeps the values in the
			// order first seen, which toTable follows.
			if (count != null) continue;
			int row = table.addRow();
			for (int c = 0; c < schema.size(); c++) {
				Cell3 cell = schema.get(c);
				table.set(row, table.addColumn(cell.name, cell.type), values.get(cell.index));
			}
		}
	}

	/**
	 * The number of distinct values, not of records.
	 */
	public long getCount() {
		return counts.size();
	}

	/** the distinct values with their record counts */
	public DataTable toTable() {
		MemTable summary = new MemTable();
		summary.setName(table.getName());
		int valueColumn = summary.addColumn(table.getName(), DataType.Text);
		int countColumn = summary.addColumn("count", DataType.Int);
		for (String value : counts.keySet()) {
			int row = summary.addRow();
			summary.set(row, valueColumn, value);
			summary.set(row, countColumn, counts.get(value));
		}
		return summary;
	}
}
