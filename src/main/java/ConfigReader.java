import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * The program's configuration: key=value lines read from a configuration file, by section
 * ("[section]" lines). Keys that were never read give the caller's default.
 */
public class ConfigReader {
	/**
	 * Static, so successive loads add up; a later key of the same name overwrites an earlier one.
	 */
	protected static HashMap<String, String> values = new HashMap<String, String>();

	/** reads the key=value lines of the file (only those of the section when it isn't empty) */
	public static void load(String fileName, String section) throws Exception {
		// A missing file is not an error, and the values stay as they were.
		if (!new File(fileName).isFile()) return;
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			String current = "";
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				line = line.trim();
				// The section test comes first, so a line "[a=b]" starts a section.
				if (line.startsWith("[") && line.endsWith("]")) {
					current = line.substring(1, line.length() - 1).trim();
					continue;
				}
				int eq = line.indexOf('=');
				// Lines before the first section header belong to the section "".
				if (eq < 0 || line.startsWith("#")) continue;
				// Section names match ignoring case and keys are case-sensitive; with an empty
				// section, the same key in several sections keeps the last one.
				if (section.length() == 0 || section.equalsIgnoreCase(current))
					values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} finally {
			reader.close();
		}
	}

	public static String getString(String key, String defaultValue) {
		String value = values.get(key);
		return value == null ? defaultValue : value;
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = values.get(key);
		// Any text other than "true", in any case, gives false, not the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
