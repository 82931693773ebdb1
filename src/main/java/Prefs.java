import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JTextField;

/**
 * The modules' settings, kept by key across runs in a properties file in the user's home folder:
 * numbers, flags, texts and lists of texts (each change is written at once). A value that is missing or doesn't read as the asked type gives the
 * caller's default. Lists are shared live objects within a run and stored by putList.
 */
public class Prefs {
	protected static File file = new File(System.getProperty("user.home"), ".processing-modules.properties");
	/**
	 * Static fields initialize in textual order, so file must come before store; the file is read
	 * only once, at class load.
	 */
	protected static Properties store = load(file);
	protected static HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

	protected static Properties load(File file) {
		Properties values = new Properties();
		if (file.isFile()) {
			try (FileInputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (Exception e) {
				ErrorLog.log(e);
			}
		}
		return values;
	}

	protected static void save(String key, String value) {
		store.setProperty(key, value);
		// Every put rewrites the whole file; a failed write is logged and the value stays in
		// memory for this run.
		try (FileOutputStream out = new FileOutputStream(file)) {
			store.store(out, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public static String get(String key, String defaultValue) {
		return store.getProperty(key, defaultValue);
	}

	public static double get(String key, double defaultValue) {
		try {
			String text = store.getProperty(key);
			return text == null ? defaultValue : Double.parseDouble(text);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int get(String key, int defaultValue) {
		try {
			String text = store.getProperty(key);
			// Read through a double and rounded, so "2.6" gives 3 and a value written by
			// put(double) still reads as an int.
			return text == null ? defaultValue : (int) Math.round(Double.parseDouble(text));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean get(String key, boolean defaultValue) {
		// Only "true" or "false", in any case, count; anything else or a missing key gives the
		// default.
		String text = store.getProperty(key, "");
		if (text.equalsIgnoreCase("true")) return true;
		if (text.equalsIgnoreCase("false")) return false;
		return defaultValue;
	}

	public static void put(String key, String value) {
		// null is stored as an empty text, so contains(key) then reports true.
		save(key, value == null ? "" : value);
	}

	public static void put(String key, double value) {
		save(key, Double.toString(value));
	}

	public static void put(String key, int value) {
		save(key, Integer.toString(value));
	}

	public static void put(String key, boolean value) {
		save(key, Boolean.toString(value));
	}

	public static boolean contains(String key) {
		return store.getProperty(key) != null;
	}

	/** the list kept under the key (one object per key within a run; changes to it are stored by putList) */
	public static ArrayList<String> getList(String key) {
		// Cached per key: changes to the returned list are seen by later getList calls but reach
		// the file only through putList.
		ArrayList<String> list = lists.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			String text = store.getProperty(key, "");
			if (text.length() > 0)
				list.addAll(Arrays.asList(text.split("\n")));
			lists.put(key, list);
		}
		return list;
	}

	public static void putList(String key, List<String> values) {
		// Copied, so later changes to values don't reach the stored list; getList afterwards
		// returns this copy.
		ArrayList<String> list = new ArrayList<String>(values);
		lists.put(key, list);
		save(key, String.join("\n", list));
	}

	/** shows the number kept under the key (or the default) in the field */
	public static void initField(JTextField field, String key, double defaultValue) {
		field.setText(Double.toString(get(key, defaultValue)));
	}

	// the same operations under the names their callers use

	public static double getDouble(String key, double defaultValue) { return get(key, defaultValue); }

	public static double readDouble(String key, double defaultValue) { return get(key, defaultValue); }

	public static boolean getBoolean(String key, boolean defaultValue) { return get(key, defaultValue); }

	public static String getString(String key, String defaultValue) { return get(key, defaultValue); }

	public static void putDouble(String key, double value) { put(key, value); }

	public static void writeDouble(String key, double value) { put(key, value); }

	public static void setDouble(String key, double value) { put(key, value); }

	public static void putBoolean(String key, boolean value) { put(key, value); }

	public static void setBoolean(String key, boolean value) { put(key, value); }

	public static void putString(String key, String value) { put(key, value); }

	public static void set(String key, String value) { put(key, value); }

	public static void set(String key, double value) { put(key, value); }

	public static void set(String key, int value) { put(key, value); }

	public static void set(String key, boolean value) { put(key, value); }
}
