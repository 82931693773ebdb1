/** One column of a RowSet (a DataSet's schema): its group and name, its type, its index in each record's values, and a value the set itself may hold for it. */
public class Cell3 {
	public String group;
	public String name;
	public DataType type;
	/**
	 * The position passed to ChartRow get and set for this column.
	 */
	public int index;
	public Object value;
}
