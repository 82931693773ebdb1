import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The header columns of a stored data file: for each column its group, name, type, byte
 * position in the record header, column type and scaling (a RecordHeader), plus text
 * settings by group and key. A definitions text holds one entry per line (or per ';'):
 * "group,name,type,position[,format[,scaling,factor]]" defines a column, "group,key=value"
 * stores a setting.
 */
public class ColumnDefinitions {
	protected ArrayList<RecordHeader> headers = new ArrayList<RecordHeader>();
	/**
	 * Parallel to headers: groups.get(i) is the group of headers.get(i).
	 */
	protected ArrayList<String> groups = new ArrayList<String>();
	protected HashMap<String, NamedValue> values = new HashMap<String, NamedValue>();

	/** adds (or redefines) a column read from the given byte position of each record header */
	public RecordHeader addColumn(String group, String name, DataType type, DataType format, int position, NullPolicy mode, int size) {
		// A redefinition keeps the column's place and its first-stored group spelling.
		RecordHeader header = find(group, name);
		if (header == null) {
			header = new RecordHeader();
			headers.add(header);
			groups.add(group);
		}
		header.name = name;
		header.type = type;
		header.format = format;
		// storage always starts equal to format.
		header.storage = format;
		header.number = position;
		header.mode = mode;
		header.size = size;
		return header;
	}

	public RecordHeader find(String group, String name) {
		for (int i = 0; i < headers.size(); i++) {
			// Group and name match ignoring case, like the setting keys.
			if (groups.get(i).equalsIgnoreCase(group) && headers.get(i).name.equalsIgnoreCase(name)) return headers.get(i);
		}
		return null;
	}

	public int size() {
		return headers.size();
	}

	public RecordHeader get(int index) {
		return headers.get(index);
	}

	public String getGroup(int index) {
		return groups.get(index);
	}

	/** the columns of the standard trace header: 4-byte words at their usual positions */
	public void initDefaults() {
		String[] names = { "trace", "record", "channel", "cdp", "offset", "sx", "sy", "gx", "gy", "cdpx", "cdpy", "inline", "crossline" };
		int[] positions = { 0, 8, 12, 20, 36, 72, 76, 80, 84, 180, 184, 188, 192 };
		for (int i = 0; i < names.length; i++) {
			// Bytes 72 to 84 (sx to gy) and 180, 184 (cdpx, cdpy) are coordinates, read as Double
			// with the coordinate scalar.
			boolean coordinate = (positions[i] >= 72 && positions[i] <= 84) || positions[i] == 180 || positions[i] == 184;
			addColumn("header", names[i], DataType.Int, coordinate ? DataType.Double : DataType.Int, positions[i],
					coordinate ? NullPolicy.CoordScalar : NullPolicy.None, 1);
		}
	}

	/** reads the definitions from a text file */
	public void load(String path) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null) parseEntry(line);
		} finally {
			in.close();
		}
	}

	/** reads the definitions from a text */
	public void parse(String text) {
		// Splits on ';' and '\n'; a trailing '\r' from CRLF text is removed by the trim in
		// parseEntry.
		for (String entry : text.split("[;\\n]")) parseEntry(entry);
	}

	protected void parseEntry(String entry) {
		entry = entry.trim();
		if (entry.length() == 0 || entry.startsWith("#")) return;
		String[] parts = entry.split(",");
		// Only a line of exactly two parts is a setting; a value containing a comma splits further
		// and is not stored as a setting.
		if (parts.length == 2 && parts[1].contains("=")) {
			int eq = parts[1].indexOf('=');
			String k = key(parts[0].trim(), parts[1].substring(0, eq).trim());
			values.put(k, new NamedValue(this, k, parts[1].substring(eq + 1).trim()));
			return;
		}
		// Lines with too few parts are skipped without error.
		if (parts.length < 4) return;
		// An unknown type name (case matters) or a non-numeric position throws, and load stops
		// with the entries read so far kept.
		DataType type = DataType.valueOf(parts[2].trim());
		DataType format = parts.length > 4 ? DataType.valueOf(parts[4].trim()) : type;
		// The fifth part is the null policy and the sixth the size; the size defaults to 1.
		NullPolicy mode = parts.length > 5 ? NullPolicy.valueOf(parts[5].trim()) : NullPolicy.None;
		int size = parts.length > 6 ? Integer.parseInt(parts[6].trim()) : 1;
		addColumn(parts[0].trim(), parts[1].trim(), type, format, Integer.parseInt(parts[3].trim()), mode, size);
	}

	/**
	 * Lower-cased so lookups ignore case: "Header", "Rate" gives "header/rate".
	 */
	protected static String key(String group, String name) {
		return group.toLowerCase() + "/" + name.toLowerCase();
	}

	public boolean hasValue(String group, String key) {
		return values.containsKey(key(group, key));
	}

	/** the setting's text, "" when it is not set */
	public String getText(String group, String key) {
		NamedValue v = values.get(key(group, key));
		String value = v == null ? null : v.value;
		return value == null ? "" : value;
	}

	/** the setting as a number, 0 when it is not set */
	public double getNumber(String group, String key) {
		NamedValue v = values.get(key(group, key));
		String value = v == null ? null : v.value;
		// A setting that is not a number makes parseDouble throw NumberFormatException.
		return value == null ? 0.0 : Double.parseDouble(value);
	}
}
