/** The model of a ResultTable: the row labels and one chosen column of its results table (ResultTableModel2 over a table of its own). */
public class ResultTableModel extends ResultTableModel2 {
	protected ResultTable owner;

	public ResultTableModel(ResultTable owner) {
		// Starts over an empty table of its own, not the owner's table.
		super(new MemTable());
		this.owner = owner;
	}
}
