import java.util.ArrayList;

/**
 * The schema of a DataSet: its columns, each named by a group and a name (matched ignoring case),
 * in the order they were added; a column's index addresses the values of every record.
 */
public class RowSet {
	protected ArrayList<Cell3> cells = new ArrayList<Cell3>();

	/** adds a column (or returns the existing one of that group and name) and returns its index */
	public int addColumn(String group, String name, DataType type) {
		// An existing group and name, in any case, returns its index and keeps its first type; the
		// given type is ignored.
		int index = indexOf(group, name);
		if (index >= 0) return index;
		Cell3 cell = new Cell3();
		cell.group = group;
		cell.name = name;
		cell.type = type;
		// A column's index equals its position in cells, so get(index) returns that column.
		cell.index = cells.size();
		cells.add(cell);
		return cell.index;
	}

	public int add(String group, String name, DataType type) {
		return addColumn(group, name, type);
	}

	public int addField(String group, String name, DataType type) {
		return addColumn(group, name, type);
	}

	public int findOrAddColumn(String group, String name, DataType type) {
		return addColumn(group, name, type);
	}

	/** the index of the column, -1 if there is none */
	public int indexOf(String group, String name) {
		for (Cell3 cell : cells) {
			if (cell.group.equalsIgnoreCase(group) && cell.name.equalsIgnoreCase(name)) return cell.index;
		}
		return -1;
	}

	/** the index of the column, added with the type if missing */
	public int indexOf(String group, String name, DataType type) {
		return addColumn(group, name, type);
	}

	public int getColumnIndex(String group, String name) {
		return indexOf(group, name);
	}

	public int findColumn(String group, String name) {
		return indexOf(group, name);
	}

	public int columnIndex(String group, String name) {
		return indexOf(group, name);
	}

	public boolean hasColumn(String group, String name) {
		return indexOf(group, name) >= 0;
	}

	public boolean contains(String group, String name) {
		return hasColumn(group, name);
	}

	public boolean has(String group, String name) {
		return hasColumn(group, name);
	}

	/** the type of the column */
	public DataType typeOf(String group, String name) {
		// A missing column throws here: indexOf gives -1 and cells.get(-1) fails.
		return cells.get(indexOf(group, name)).type;
	}

	/** the value the set holds for the column, as an int (0 when it holds none) */
	public int getInt(String group, String name) {
		// A missing column throws here too, before any conversion happens.
		Object v = DataType.Int.convert(cells.get(indexOf(group, name)).value);
		return v == null ? 0 : (Integer) v;
	}

	public int size() {
		return cells.size();
	}

	public Cell3 get(int index) {
		return cells.get(index);
	}
}
