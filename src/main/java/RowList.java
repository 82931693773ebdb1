import java.util.ArrayList;

/** A list of table row numbers (e.g. the rows NearestPoints picks), set by position. */
public class RowList {
	protected ArrayList<Long> rows = new ArrayList<Long>();

	/** puts the row at the position, growing the list as needed */
	public void set(int position, long row) {
		while (rows.size() <= position) rows.add(-1L);
		// Gaps are filled with -1, so an unset position below size() reads -1; get beyond size()
		// throws.
		rows.set(position, row);
	}

	public long get(int position) {
		return rows.get(position);
	}

	public int size() {
		return rows.size();
	}
}
