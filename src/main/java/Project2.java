import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A layered near-surface model project over the application's primary and secondary point tables
 * (AppContext2): its layers, each holding per point the elevation of its base and its velocity (columns
 * named by getAttributeColumn), its name and label, and the point selected on its map. The settings are
 * kept in a folder (its project.properties) or a settings file; the projects opened are remembered.
 * Observers hear of every change. Also flag holders.
 */
public class Project2 {
	/**
	 * Flag holders, only stored here.
	 */
	public static boolean flag, flowFlag, plainSelection, highlightRows, singlePass, hideLabels, singleValued, skipLoops, debugMode;

	/** the map coordinates of the points */
	public static final String X_COLUMN = "X", Y_COLUMN = "Y";
	/** the event observers hear when another point is selected */
	public static final String POSITION = "position";
	/**
	 * Preference key of the recent project paths, latest first.
	 */
	protected static final String RECENT_KEY = "recentProjects";

	protected String path = "";
	protected String name = "";
	protected String label = "";
	protected ArrayList<Layer> layers = new ArrayList<Layer>();
	protected ArrayList<ModelObserver> observers = new ArrayList<ModelObserver>();
	protected PlotPosition position = new PlotPosition();

	/** an empty project, without layers */
	public Project2() {
	}

	/** the project kept at the path; it becomes the first of the recent projects */
	public Project2(String path) {
		// The settings are loaded before the path is recorded as recent.
		this.path = path;
		load();
		ArrayList<String> recent = listRecent();
		// An already listed path moves to the front instead of appearing twice; only the ten
		// latest are kept.
		recent.remove(path);
		recent.add(0, path);
		while (recent.size() > 10) recent.remove(10);
		Prefs.putList(RECENT_KEY, recent);
	}

	public static boolean isValid(String path) {
		return path != null && path.length() > 0 && FileUtil.exists(path);
	}

	/** the paths of the projects opened last, the latest first */
	public static ArrayList<String> listRecent() {
		return new ArrayList<String>(Prefs.getList(RECENT_KEY));
	}

	protected File settingsFile() {
		File f = new File(path);
		// A folder keeps its settings in project.properties inside it; any other path is the
		// settings file itself.
		return f.isDirectory() ? new File(f, "project.properties") : f;
	}

	/** reads the settings; without a layer count the layers are the velocity columns the primary table holds */
	protected void load() {
		Properties p = new Properties();
		try {
			File f = settingsFile();
			// A missing file leaves the properties empty, and a read failure is logged; either way
			// every default below applies.
			if (f.isFile()) {
				FileInputStream in = new FileInputStream(f);
				try { p.load(in); } finally { in.close(); }
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// The default name is the path's last element.
		name = p.getProperty("name", new File(path).getName());
		label = p.getProperty("label", "");
		// -1 marks a settings file without a layer count.
		int count = Integer.parseInt(p.getProperty("layers", "-1"));
		if (count < 0)
			for (count = 0; getPrimaryTable().hasColumn(getAttributeColumn(count, Attribute.Velocity)); count++);
		layers.clear();
		for (int i = 0; i < count; i++) {
			Layer layer = new Layer(this, i, p.getProperty("layer." + i + ".name", "Layer " + (i + 1)));
			// By default the last layer is Base and all others are Refracting.
			layer.type = ElementType.valueOf(p.getProperty("layer." + i + ".type", i == count - 1 ? "Base" : "Refracting"));
			// Any stored text other than "true" (in any case) reads as false.
			layer.topFlag = Boolean.valueOf(p.getProperty("layer." + i + ".top", "true"));
			layer.bottomFlag = Boolean.valueOf(p.getProperty("layer." + i + ".bottom", "true"));
			layer.optionFlag = Boolean.valueOf(p.getProperty("layer." + i + ".option", "false"));
			layers.add(layer);
		}
	}

	/** writes the settings (a project without a path is not kept) */
	public void save() {
		// Without a path nothing is written.
		if (path.length() == 0) return;
		try {
			Properties p = new Properties();
			p.setProperty("name", name);
			p.setProperty("label", label);
			// The count is written so load uses it instead of deriving layers from the columns.
			p.setProperty("layers", Integer.toString(layers.size()));
			for (Layer layer : layers) {
				String key = "layer." + layer.index + ".";
				p.setProperty(key + "name", layer.name);
				p.setProperty(key + "type", layer.type.name());
				p.setProperty(key + "top", layer.topFlag.toString());
				p.setProperty(key + "bottom", layer.bottomFlag.toString());
				p.setProperty(key + "option", layer.optionFlag.toString());
			}
			// Replaces the whole file; write errors are logged, not thrown.
			FileOutputStream out = new FileOutputStream(settingsFile());
			try { p.store(out, "project"); } finally { out.close(); }
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** keeps the settings and stops telling the observers */
	public void close() {
		// Saves before the observers are dropped.
		save();
		observers.clear();
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabels(String name, String label) {
		this.name = name;
		this.label = label;
		// Goes through changed, so the settings file is written as well as the observers told.
		changed("");
	}

	@Override
	public String toString() {
		return label.length() > 0 ? name + " (" + label + ")" : name;
	}

	// ---- observers

	public void addObserver(ModelObserver observer) {
		// Duplicate observers are ignored, so each hears an event once.
		if (!observers.contains(observer)) observers.add(observer);
	}

	/** tells the observers what changed */
	public void refresh() {
		fire("");
	}

	protected void fire(String event) {
		// Notifies a copy so observers may be added meanwhile; one that throws is logged and the
		// rest still hear.
		for (ModelObserver o : new ArrayList<ModelObserver>(observers)) {
			try {
				o.onModelChanged(this, event);
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
	}

	/** keeps the settings and tells the observers */
	protected void changed(String event) {
		save();
		fire(event);
	}

	/** the one that tells of column changes: the project itself */
	public Project2 getNotifier() {
		return this;
	}

	/** a column of a table was written: the observers hear its name */
	public void columnChanged(DataTable table, String column) {
		// Fires without saving: column values live in the tables, not in the settings file.
		fire(column);
	}

	// ---- layers and their columns

	public int getLayerCount() {
		return layers.size();
	}

	public Layer getLayer(int index) {
		return layers.get(index);
	}

	/** the project's layers as the grids stored for them */
	public Config2 getLayers() {
		// A new Config2 on every call.
		return new Config2(this);
	}

	/** the column of the layer's attribute; the elevation "above" the first layer is the surface */
	public String getAttributeColumn(int layer, Attribute attribute) {
		// Velocity is checked first, so layer -1 gives velocityKey(-1), not the surface column.
		if (attribute == Attribute.Velocity) return DefaultStyle.velocityKey(layer);
		return layer < 0 ? DefaultStyle.surfaceName(0) : DefaultStyle.getLayerColumnName(layer);
	}

	/** the range of the surface elevations */
	public CoordBuffer getSurfaceBuffer() {
		CoordBuffer buffer = new CoordBuffer();
		// Surface values of both tables; a table without the column adds nothing.
		addValues(buffer, getPrimaryTable(), getAttributeColumn(-1, Attribute.Elevation));
		addValues(buffer, getSecondaryTable(), getAttributeColumn(-1, Attribute.Elevation));
		return buffer;
	}

	protected static void addValues(CoordBuffer buffer, DataTable table, String column) {
		int c = table.getColumnIndex(column);
		if (c < 0) return;
		for (int r = 0; r < table.getRowCount(); r++) buffer.add(table.getDouble(r, c));
	}

	/** the columns of the primary table that are no layer's: e.g. computed profiles */
	public ArrayList<String> getExtraNames() {
		ArrayList<String> names = getPrimaryTable().getColumnNames();
		// Starts at -1 so the surface columns are dropped too.
		for (int i = -1; i < layers.size(); i++) {
			names.remove(getAttributeColumn(i, Attribute.Elevation));
			names.remove(getAttributeColumn(i, Attribute.Velocity));
		}
		names.remove(X_COLUMN);
		names.remove(Y_COLUMN);
		return names;
	}

	// ---- the tables

	public DataTable getPrimaryTable() {
		return AppContext2.getInstance().getPrimaryTable();
	}

	public DataTable getSecondaryTable() {
		return AppContext2.getInstance().getSecondaryTable();
	}

	public int getPrimaryCount() {
		return getPrimaryTable().getRowCount();
	}

	public int getSecondaryCount() {
		return getSecondaryTable().getRowCount();
	}

	/** sets the column (added when missing) to the value in both tables */
	public void fillColumn(String column, double value) {
		for (DataTable t : tables()) t.fillColumn(t.addColumn(column, DataType.Double), value);
	}

	/** keeps the column's values within [min, max] at the points the flag names (all for NotUsed) */
	public void clampColumn(String column, double min, double max, Flag zone) {
		for (DataTable t : tables()) {
			int c = t.getColumnIndex(column);
			// A table without the column is skipped; unlike fillColumn, no column is added.
			if (c < 0) continue;
			for (int r = 0; r < t.getRowCount(); r++)
				if (inZone(t, r, zone)) t.setValue(r, c, Math.min(max, Math.max(min, t.getDouble(r, c))));
		}
	}

	/** adds the offset to the column's values in both tables */
	public void offsetColumn(String column, double offset) {
		for (DataTable t : tables()) {
			int c = t.getColumnIndex(column);
			if (c < 0) continue;
			for (int r = 0; r < t.getRowCount(); r++) t.setValue(r, c, t.getDouble(r, c) + offset);
		}
	}

	/** the mean of the column's values that lie within [min, max], over both tables */
	public double getColumnMean(String column, double min, double max) {
		double sum = 0;
		int n = 0;
		for (DataTable t : tables()) {
			int c = t.getColumnIndex(column);
			if (c < 0) continue;
			for (int r = 0; r < t.getRowCount(); r++) {
				double v = t.getDouble(r, c);
				if (v >= min && v <= max) {
					sum += v;
					n++;
				}
			}
		}
		// Gives 0 when no value lies in range. Example: values 1, 5, 100 with range [0, 10] give
		// 3.
		return n > 0 ? sum / n : 0.0;
	}

	protected DataTable[] tables() {
		return new DataTable[] { getPrimaryTable(), getSecondaryTable() };
	}

	/** whether the row's point lies where the flag says, relative to the polygon drawn on the map */
	protected boolean inZone(DataTable t, int row, Flag zone) {
		return inZone(t, row, zone, AppContext2.getInstance().getShape());
	}

	protected static boolean inZone(DataTable t, int row, Flag zone, PolygonShape shape) {
		// NotUsed, no polygon or an invalid one puts every point in the zone.
		if (zone == Flag.NotUsed || shape == null || !shape.isValid()) return true;
		int x = t.getColumnIndex(X_COLUMN), y = t.getColumnIndex(Y_COLUMN);
		// A table lacking an X or Y column counts every row as in the zone.
		if (x < 0 || y < 0) return true;
		boolean inside = shape.containsPoint(t.getDouble(row, x), t.getDouble(row, y));
		// Inside selects points within the polygon; any other flag selects points outside it.
		return inside == (zone == Flag.Inside);
	}

	/**
	 * Sets the binding's attribute of the layer to the value at every point inside the polygon the
	 * results hold (at every point when they hold none), in both tables.
	 */
	public void applyValue(SummaryText results, Layer layer, ModelBinding binding, double value) {
		String column = getAttributeColumn(layer.getIndex(), binding.getSource());
		for (DataTable t : tables()) {
			int c = t.addColumn(column, DataType.Double);
			for (int r = 0; r < t.getRowCount(); r++)
				if (inZone(t, r, Flag.Inside, results == null ? null : results.source)) t.setValue(r, c, value);
		}
		// Fires without saving the settings file.
		fire(column);
	}

	/** a map layer of the column's values at the points of the named table (the primary one when no table has that name) */
	public LayerResult createResult(String table, String column) {
		// The secondary table is used only when it alone has the name; a shared or unknown name
		// gives the primary one.
		DataTable t = getSecondaryTable().getName().equals(table) && !getPrimaryTable().getName().equals(table) ? getSecondaryTable() : getPrimaryTable();
		LayerResult result = new LayerResult(t);
		result.column = column;
		return result;
	}

	// ---- the selected point

	public PlotPosition position() {
		return position;
	}

	public void selectPoint(int row, boolean primary) {
		position.index = row;
		position.primary = primary;
		// The POSITION event lets ProjectTreeModel keep its bindings.
		fire(POSITION);
	}
}
