import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Settings of the results browser, kept in a properties file at the code path: the stored
 * selection per result table key, and the result tables loaded in this session; also the
 * controller a FilterPanel edits: named filter lists and the application's preferences.
 */
public class Settings2 {

	public static boolean altMode;

	public static final String KEY_TABLE_ONE = "table1";
	public static final String KEY_TABLE_TWO = "table2";
	public static final String KEY_TABLE_THREE = "table3";

	public HashMap<String, DataTable> tables = new HashMap<String, DataTable>();

	protected String path;
	protected Properties values = new Properties();
	protected HashMap<String, FilterList> filterLists = new HashMap<String, FilterList>();

	public Settings2(String codePath) {
		path = codePath;
		try {
			// With no path or no file the settings start empty; a failed load is logged and leaves
			// them empty too.
			if (path != null && FileUtil.exists(path)) {
				FileInputStream in = new FileInputStream(path);
				try {
					values.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** The value stored under key, or null. */
	public String lookup(String key) {
		return values.getProperty(key);
	}

	/** Stores the value under key and saves the settings. */
	public void store(String key, String value) {
		try {
			// A null value removes the key, so lookup gives null for it afterwards.
			if (value == null)
				values.remove(key);
			else
				values.setProperty(key, value);
			// Without a path, changes last only for this run.
			if (path == null)
				return;
			// Every store rewrites the whole properties file.
			FileOutputStream out = new FileOutputStream(path);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the application's preferences (AppContext's settings) */
	public Metadata getPreferences() {
		return AppContext.getInstance().getSettings();
	}

	/** tells the listeners of the project's context that the settings changed */
	public void applyChanges() {
		AppContext2.getInstance().refresh();
	}

	/** repaints the application's window */
	public void redraw() {
		// Does nothing when no frame has been set.
		if (AppContext.getInstance().getFrame() != null) AppContext.getInstance().getFrame().repaint();
	}

	/** the named list of data filters, empty when first asked for */
	public FilterList getFilterList(String name) {
		// Lists are made on first use and kept, so callers asking for the same name share one
		// list.
		if (!filterLists.containsKey(name)) filterLists.put(name, new FilterList());
		return filterLists.get(name);
	}
}
