/**
 * The point overlay a ColumnPickerPanel sets up from a sheet: the table, its x, y and value columns,
 * whether labels are shown, and the symbol drawn; TrackState follows a drag over it.
 */
public class TrackOwner {
	/**
	 * Display settings are public and set directly; the table and columns go through the setters.
	 */
	public boolean showLabels;
	public int symbolSize;
	public Symbol symbol;
	protected DataTable table;
	protected String xColumn;
	protected String yColumn;
	protected String valueColumn;

	/**
	 * Columns are held by name only, and nothing here checks that they exist in the table.
	 */
	public void setTable(DataTable table) {
		this.table = table;
	}

	public void setXColumn(String name) {
		xColumn = name;
	}

	public void setYColumn(String name) {
		yColumn = name;
	}

	public void setValueColumn(String name) {
		valueColumn = name;
	}
}
