import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The project's stored layers: grids (DataLayer files) under the project folder's "grids" and
 * "layers", point tables (comma separated, a header line of column names) under "layers" by
 * kind and under "profiles/<profile>" for each profile, and the ranges and values set for it.
 */
public class Config2 {
	/** the cell size of the grids update() stores (that of ContourLayerTask's cells) */
	protected static final double CELL_SIZE = 100;

	/**
	 * The project whose tables and layer columns update() turns into grids.
	 */
	protected Project2 project;

	/** the grids stored for the project's layers */
	public Config2(Project2 project) {
		this.project = project;
	}

	/**
	 * Stores, for each layer i of the project, the elevation above it (the surface for the first)
	 * as the grid DefaultStyle.surfaceName(i) and its velocity as DefaultStyle.propertyName(i):
	 * the mean of the values at the points of the project's tables in each cell of CELL_SIZE,
	 * cells over the extent of all points.
	 */
	public void update() throws Exception {
		// The extent covers the points of all tables, so every grid update() stores has the same
		// origin and cell count.
		CoordBuffer xs = new CoordBuffer(), ys = new CoordBuffer();
		for (DataTable t : project.tables()) {
			Project2.addValues(xs, t, Project2.X_COLUMN);
			Project2.addValues(ys, t, Project2.Y_COLUMN);
		}
		// With no points nothing is stored, and grids stored earlier stay as they were.
		if (!xs.isValid() || !ys.isValid()) return;
		FileUtil.createFolders(folder("grids"));
		for (int i = 0; i < project.getLayerCount(); i++) {
			// The elevation above layer i is read from the column of layer i - 1.
			storeGrid(DefaultStyle.surfaceName(i), project.getAttributeColumn(i - 1, Attribute.Elevation), xs, ys);
			storeGrid(DefaultStyle.propertyName(i), project.getAttributeColumn(i, Attribute.Velocity), xs, ys);
		}
	}

	protected void storeGrid(String name, String column, CoordBuffer xs, CoordBuffer ys) throws Exception {
		// Rounding plus one makes the last point fall in the last cell: x from 0 to 950 gives
		// round(9.5) + 1 = 11 cells, centred at 0, 100, ..., 1000.
		DataLayer grid = new DataLayer(xs.getMin(), ys.getMin(), CELL_SIZE, CELL_SIZE, (int) Math.round((xs.getMax() - xs.getMin()) / CELL_SIZE) + 1,
				(int) Math.round((ys.getMax() - ys.getMin()) / CELL_SIZE) + 1);
		for (DataTable t : project.tables()) {
			int x = t.getColumnIndex(Project2.X_COLUMN), y = t.getColumnIndex(Project2.Y_COLUMN), c = t.getColumnIndex(column);
			// A table lacking the X, Y or value column adds nothing to this grid.
			if (x < 0 || y < 0 || c < 0) continue;
			for (int r = 0; r < t.getRowCount(); r++)
				if (!t.isMissing(r, c)) grid.addPoint(t.getDouble(r, x), t.getDouble(r, y), (float) t.getDouble(r, c), 1);
		}
		grid.save(FileUtil.combine(folder("grids"), name));
	}

	protected static String folder(String name) {
		return FileUtil.combine(AppContext2.getInstance().getBasePath(), name);
	}

	/** the stored grid layer of that name */
	public static DataLayer getLayer(String name) throws Exception {
		return new DataLayer(FileUtil.combine(folder("layers"), name));
	}

	/** the stored grid of that name; an empty grid of the cell size when it is not stored (unless it must exist) */
	public static DataLayer loadGrid(double cellHeight, double cellWidth, String name, boolean mustExist) throws Exception {
		String path = FileUtil.combine(folder("grids"), name);
		// With mustExist and no file, the DataLayer constructor fails, because FileReader throws
		// FileNotFoundException.
		if (FileUtil.exists(path) || mustExist) return new DataLayer(path);
		// This takes cellWidth before cellHeight, the reverse of this method's parameter order;
		// the grid has 0 by 0 cells.
		return new DataLayer(0, 0, cellWidth, cellHeight, 0, 0);
	}

	/** a point layer over the stored table of that kind */
	public static OverlayLayer2 loadLayer(String kind) throws Exception {
		OverlayLayer2 layer = new OverlayLayer2();
		layer.setSource(readTable(FileUtil.combine(folder("layers"), kind + ".csv")));
		return layer;
	}

	/** a point layer over the profile's table of that kind */
	public static OverlayLayer2 loadProfileLayer(String kind, String profile) throws Exception {
		OverlayLayer2 layer = new OverlayLayer2();
		layer.setSource(readTable(FileUtil.combine(FileUtil.combine(folder("profiles"), profile), kind + ".csv")));
		return layer;
	}

	/** the names of the stored profiles */
	public static ArrayList<String> listProfiles() {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = new File(folder("profiles")).listFiles();
		if (files != null) {
			// Sorted by path, so profiles are listed in name order.
			java.util.Arrays.sort(files);
			for (File f : files) if (f.isDirectory()) names.add(f.getName());
		}
		return names;
	}

	/** the column names of the project table of that name, or of the stored table of that kind */
	public static ArrayList<String> listColumns(String name) throws Exception {
		DataTable table = AppContext2.getInstance().findTable(name);
		// When neither a project table nor a stored file exists, readTable throws.
		if (table == null) table = readTable(FileUtil.combine(folder("layers"), name + ".csv"));
		return table.getColumnNames();
	}

	public static boolean exists(String name, boolean layers, boolean profiles) {
		// A layer counts as stored under its plain name (a grid file) or with ".csv" (a table).
		return (layers && (FileUtil.exists(FileUtil.combine(folder("layers"), name)) || FileUtil.exists(FileUtil.combine(folder("layers"), name + ".csv"))))
				|| (profiles && FileUtil.exists(FileUtil.combine(folder("profiles"), name)));
	}

	public static double getProjectionAngle() {
		return AppContext2.getInstance().getAngle();
	}

	/** stores the table as the project's table of its name (replacing a stored one only when replace) */
	public static void apply(DataTable table, double cellSize, boolean replace) throws Exception {
		FileUtil.createFolders(folder("layers"));
		String path = FileUtil.combine(folder("layers"), table.getName() + ".csv");
		// Without replace an existing file is kept, but the cell size is still recorded.
		if (replace || !FileUtil.exists(path)) table.saveTo(path);
		AppContext2.getInstance().setValue(table.getName() + ".cellSize", cellSize);
	}

	/** the range shown for the named item */
	public static void applyRange(String name, int min, int max) {
		AppContext2.getInstance().setValue(name + ".min", min);
		AppContext2.getInstance().setValue(name + ".max", max);
	}

	/** sets the value in every row of the primary table where the column is missing or holds the missing mark */
	public static void fillColumn(String column, double missing, double value, Flag flag) {
		DataTable table = AppContext2.getInstance().getPrimaryTable();
		int c = table.columnIndex(column);
		// When the column is absent, no row changes.
		if (c < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) {
			// The comparison is exact; a NaN mark never equals anything, so then only rows that
			// isMissing reports are filled.
			if (table.isMissing(r, c) || table.getDouble(r, c) == missing) table.setValue(r, c, value);
		}
	}

	/** keeps a named value and where it lies */
	public static void register(String name, double value, Flag position) {
		AppContext2.getInstance().setValue(name, value);
		// Stored as the ordinal, so reordering the Flag constants changes what stored positions
		// mean.
		AppContext2.getInstance().setValue(name + ".position", position.ordinal());
	}

	/** a comma separated table: a line of column names (Double columns), then the rows */
	protected static DataTable readTable(String path) throws Exception {
		MemTable table = new MemTable();
		// The name is the file name, ".csv" included.
		table.setName(new File(path).getName());
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line = in.readLine();
			// An empty file gives a table with no columns.
			if (line == null) return table;
			ArrayList<String> names = CsvParser.split(line, ',');
			for (String n : names) table.addColumn(n, DataType.Double);
			while ((line = in.readLine()) != null) {
				// Blank lines add no row.
				if (line.trim().length() == 0) continue;
				ArrayList<String> fields = CsvParser.split(line, ',');
				int r = table.addRow();
				// Fields beyond the header are dropped; a short line leaves its remaining cells
				// unset.
				for (int c = 0; c < fields.size() && c < names.size(); c++) table.setValue(r, c, fields.get(c));
			}
		} finally {
			in.close();
		}
		return table;
	}
}
