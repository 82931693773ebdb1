import javax.swing.table.AbstractTableModel;

/** Shows a DataTable in a JTable: one column per table column, cells as text. */
public class SeriesTableModel extends AbstractTableModel {
	protected DataTable table;

	public SeriesTableModel(DataTable table) {
		this.table = table;
	}

	@Override
	public int getRowCount() {
		// A null table shows as an empty grid with no rows and no columns, so JTable asks for no
		// names or cells.
		return table == null ? 0 : table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return table == null ? 0 : table.columnCount();
	}

	@Override
	public String getColumnName(int column) {
		return table.columnName(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return table.getText(row, column);
	}
}
