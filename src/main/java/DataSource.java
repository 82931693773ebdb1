import java.util.ArrayList;
import java.util.HashMap;

/**
 * The data the project works on: its stored data file, a table of the file's record headers
 * (one row per record, the row index is the record index), and the chain of processing plugins
 * run over what is read (the first plugin is the source, the others process in turn).
 */
public class DataSource {
	protected ArrayList<BasePlugin> plugins = new ArrayList<BasePlugin>();
	protected Branch file = new Branch();
	protected DataTable2 table = new DataTable2();
	protected Preview notifier = new Preview();
	protected int index;
	/** the header columns that key shots and bins (-1: none) */
	public int shotColumn = -1;
	public int binColumn = -1;
	public int binColumn2 = -1;
	/** rows by shot key, as at the last snapshot */
	protected HashMap<Integer, ArrayList<Integer>> shots = new HashMap<Integer, ArrayList<Integer>>();

	/** opens the data file and reads its record headers into the table */
	public void open(String path) throws Exception {
		file.open(path);
		// The table is replaced before the validity check, so an invalid file leaves it without
		// rows.
		table = new DataTable2(path + ".csv");
		if (!file.isValid()) return;
		DataSet set = new DataSet();
		int[] all = new int[file.getRecordCount()];
		for (int i = 0; i < all.length; i++) all[i] = i;
		// Reads the headers of every record in one pass, without samples (the last flag is the
		// samples flag, as in read below).
		file.read(set, all, all.length, true, false);
		ColumnDefinitions columns = file.getColumns();
		int[] source = new int[columns.size()];
		for (int c = 0; c < columns.size(); c++) {
			// source maps each file column to its column in the set's schema. Table column c is
			// file column c.
			source[c] = set.getSchema().indexOf(columns.getGroup(c), columns.get(c).name);
			table.addColumn(columns.get(c).name, columns.get(c).format);
		}
		for (int r = 0; r < set.size(); r++) {
			int row = table.addRow();
			for (int c = 0; c < columns.size(); c++) table.setValue(row, c, set.get(r).getValues().get(source[c]));
		}
		// Column names are matched ignoring case. The bin key falls back to "inline" when there is
		// no "cdp" column.
		shotColumn = table.columnIndex("record");
		binColumn = table.columnIndex("cdp");
		if (binColumn < 0) binColumn = table.columnIndex("inline");
		binColumn2 = table.columnIndex("crossline");
		snapshot();
	}

	public Branch getFile() {
		return file;
	}

	public DataTable2 getTable() {
		return table;
	}

	public int size() {
		return plugins.size();
	}

	public BasePlugin get(int i) {
		return plugins.get(i);
	}

	public void add(BasePlugin plugin) {
		plugins.add(plugin);
	}

	/** readies every plugin for a run */
	public void initialize() {
		for (BasePlugin p : plugins) p.initialize();
	}

	/** runs the processing plugins over the set in turn and returns what the last one gives */
	public DataSet process(DataSet set) throws Exception {
		// The loop starts at 1 because plugin 0 is the source and is not run here. Output 0 of
		// each plugin feeds the next. With fewer than two plugins the set comes back unchanged.
		for (int i = 1; i < plugins.size(); i++) {
			plugins.get(i).consume(set);
			set = plugins.get(i).getOutput(0);
		}
		return set;
	}

	/** selects the record shown; listeners hear of it */
	public void setIndex(int index) {
		this.index = index;
		notifier.notifyListeners(this, index);
	}

	public int getIndex() {
		return index;
	}

	public void addListener(SelectionListener listener) {
		notifier.addListener(listener);
	}

	/** indexes the rows by shot key as they are now; lookup reads by this index */
	public void snapshot() {
		shots.clear();
		// The shot key is used when present, otherwise the bin key. With neither, the index stays
		// empty and every lookup gives an empty set.
		int column = shotColumn >= 0 ? shotColumn : binColumn;
		if (column < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) {
			// Missing cells read as 0, so rows without a key are grouped under key 0.
			int key = table.getInt(r, column);
			ArrayList<Integer> rows = shots.get(key);
			if (rows == null) shots.put(key, rows = new ArrayList<Integer>());
			rows.add(r);
		}
	}

	/** the records of the shot (or bin) at the location, as at the last snapshot */
	public DataSet lookup(int location) throws Exception {
		DataSet set = new DataSet();
		ArrayList<Integer> rows = shots.get(location);
		// An unknown location gives an empty set without reading the file.
		if (rows != null) read(set, rows, true);
		return set;
	}

	/** reads the records of the rows into the set */
	public void read(DataSet set, ArrayList<Integer> rows, boolean samples) throws Exception {
		int[] indexes = new int[rows.size()];
		for (int i = 0; i < indexes.length; i++) indexes[i] = rows.get(i);
		file.read(set, indexes, indexes.length, true, samples);
	}

	/** the rows whose column holds the value (and whose second column the second value, when one is given) */
	public ArrayList<Integer> rowsWhere(int column, int value, int column2, int value2) {
		ArrayList<Integer> rows = new ArrayList<Integer>();
		if (column < 0) return rows;
		for (int r = 0; r < table.getRowCount(); r++) {
			if (table.getInt(r, column) != value) continue;
			// A negative column2 turns off the second condition.
			if (column2 >= 0 && table.getInt(r, column2) != value2) continue;
			rows.add(r);
		}
		return rows;
	}
}
