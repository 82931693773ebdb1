import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Settings of the results browser, kept in a properties file at the code path: the stored
 * selection per result table key, and the result tables loaded in this session.
 */
public class Settings2 {

	public static boolean altMode;

	public static final String KEY_TABLE_ONE = "table1";
	public static final String KEY_TABLE_TWO = "table2";
	public static final String KEY_TABLE_THREE = "table3";

	public HashMap<String, DataTable> tables = new HashMap<String, DataTable>();

	protected String path;
	protected Properties values = new Properties();

	public Settings2(String codePath) {
		path = codePath;
		try {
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
			if (value == null)
				values.remove(key);
			else
				values.setProperty(key, value);
			if (path == null)
				return;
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
}
