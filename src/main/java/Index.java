import java.util.HashMap;

/** Finds table rows by an int key (e.g. a line or record number). */
public class Index {
	protected HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();

	/** maps the key to the row (a later put of the same key wins) */
	public void put(int key, int row) {
		rows.put(key, row);
	}

	public boolean contains(int key) {
		return rows.containsKey(key);
	}

	/** the row of the key, -1 when the key is unknown */
	public int get(int key) {
		Integer row = rows.get(key);
		// -1 for an unknown key. Use contains() when -1 could also be a stored row.
		return row == null ? -1 : row;
	}

	public int size() {
		return rows.size();
	}
}
