import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Named results (measurements): each name holds one row of values under the source's columns.
 * A ResultModel also keeps its selection as a ResultSource (the selected names; the value is the
 * selection as text); listeners of the selection model hear when it changes.
 */
public class ResultSource {
	protected ArrayList<String> columns = new ArrayList<String>();
	/**
	 * Kept in the order the names were added; a row's array need not match the column count.
	 */
	protected LinkedHashMap<String, double[]> rows = new LinkedHashMap<String, double[]>();
	protected ArrayList<String> names = new ArrayList<String>();
	protected String value;
	protected Preview selectionModel = new Preview();

	public Preview getSelectionModel() {
		return selectionModel;
	}

	public ArrayList<String> getNames() {
		return names;
	}

	public String getValue() {
		return value;
	}

	public int getColumnCount() {
		return columns.size();
	}

	/** gives the table a name column and the result columns; false when there are no result columns */
	public boolean prepare(DataTable table) {
		if (columns.size() < 1) return false;
		// Column 0 holds the name, so result column c goes to table column c + 1.
		table.addColumn("", DataType.Text);
		for (String c : columns) table.addColumn(c, DataType.Double);
		return true;
	}

	/** appends the named result as a row of a prepared table, its values from the given one on */
	public void addRow(DataTable table, String name, int first) {
		double[] values = rows.get(name);
		// An unknown name adds nothing, not even an empty row.
		if (values == null) return;
		int row = table.addRow();
		table.setValue(row, 0, name);
		// Stops when either the values or the table's columns run out; cells before first stay
		// unset. E.g. first 1 puts values[1] into table column 2.
		for (int c = first; c < values.length && c + 1 < table.columnCount(); c++) table.setDouble(row, c + 1, values[c]);
	}
}
