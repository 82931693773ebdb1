import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A definition set kept in a text file, one entry per line: the model's sensor (or layer file)
 * definitions. Entry 0 describes the set itself, entries 1.. are the sensors. Listeners hear of
 * every load. Also holds flags that are left at their defaults.
 */
public class DebugFlags {

	public static boolean debugMode;
	public static boolean singlePass;
	public static boolean enabled;

	public String errorText = "";
	/** what the last compute gave: the thickness down to the sensor's top, and down to its bottom */
	public double primaryResult, secondaryResult;
	/** the calibrator's store the set belongs to */
	protected DataStore store;

	protected ArrayList<String> entries = new ArrayList<String>();
	protected String path;
	protected Preview notifier = new Preview();

	public void addListener(SelectionListener listener) {
		notifier.addListener(listener);
	}

	/** Reads the entries from the file. */
	public void load(String file) {
		// Entries are cleared first, so a failed read leaves them empty or partial, with path
		// unchanged. Listeners are notified even then.
		entries.clear();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				String line;
				// Blank lines are dropped and lines are trimmed, so entry indexes count non-blank
				// lines only.
				while ((line = in.readLine()) != null)
					if (line.trim().length() > 0)
						entries.add(line.trim());
			} finally {
				in.close();
			}
			path = file;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		notifier.notifyListeners(this, null);
	}

	/** Reads the file if it exists and keeps it as the set's file. */
	public void open(String file) {
		if (FileUtil.exists(file))
			load(file);
		// The path is kept even when the file does not exist; the entries then stay as they were.
		path = file;
	}

	/** Starts an empty set kept in the given file. */
	public void create(String file) {
		entries.clear();
		// An empty file is written at once.
		register(file);
		notifier.notifyListeners(this, null);
	}

	/** Keeps the set in the given file from now on and writes it there. */
	public void register(String file) {
		path = file;
		export(file);
	}

	/** Writes the entries to the file. */
	public void export(String file) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			try {
				for (String entry : entries)
					out.println(entry);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public int size() {
		return entries.size();
	}

	public int getSensorCount() {
		// Entry 0 describes the set and is not a sensor. No entries gives 0.
		return Math.max(0, entries.size() - 1);
	}

	/** An entry is valid when it holds one or more numbers only. */
	public boolean isEntryValid(int i) {
		if (i < 0 || i >= entries.size())
			return false;
		// A leading separator, as in ",1", produces an empty first field, which fails to parse and
		// makes the entry invalid.
		String[] fields = entries.get(i).split("[\\s,;]+");
		for (String f : fields) {
			try {
				Double.parseDouble(f);
			} catch (Exception e) {
				return false;
			}
		}
		return fields.length > 0;
	}

	public boolean isSensorDefined(int sensor) {
		return sensor >= 1 && isEntryValid(sensor);
	}

	/** The numbers of the sensor's entry: its depth interval (first to last number) below the top of a range. */
	protected double[] interval(int sensor) {
		String[] fields = entries.get(sensor).split("[\\s,;]+");
		// Only the first and last numbers count. A single number gives the same top and bottom.
		return new double[] { Double.parseDouble(fields[0]), Double.parseDouble(fields[fields.length - 1]) };
	}

	/**
	 * Computes for the sensor the thickness of the range [minimum, maximum] down to the sensor's top
	 * (primaryResult) and down to its bottom (secondaryResult), each within the range's own thickness.
	 * False when the sensor is not defined.
	 */
	public boolean compute(int sensor, double minimum, double maximum) {
		if (!isSensorDefined(sensor))
			return false;
		double[] depth = interval(sensor);
		// For the range 10 to 50 (thickness 40) and a sensor from 5 to 60, primaryResult is 5 and
		// secondaryResult is 40. An inverted range gives 0 for both.
		double thickness = Math.max(0.0, maximum - minimum);
		primaryResult = Math.max(0.0, Math.min(depth[0], thickness));
		secondaryResult = Math.max(0.0, Math.min(depth[1], thickness));
		return true;
	}

	/**
	 * Labels each record of the set with the sensor it belongs to: the column of that name (in any
	 * group) holds the record's depth, which becomes the number of the first sensor whose interval
	 * holds it (0 when none does).
	 */
	public void labelSensors(DataSet set, String name) {
		RowSet schema = set.getColumns();
		// Only the first column of that name is used, matched ignoring case in any group. Its
		// depth value is overwritten by the label.
		for (int c = 0; c < schema.size(); c++) {
			if (!schema.get(c).name.equalsIgnoreCase(name))
				continue;
			for (int i = 0; i < set.size(); i++) {
				ChartRow row = set.get(i).getRow();
				double depth = row.getDouble(schema.get(c).index);
				int label = 0;
				for (int sensor = 1; sensor <= getSensorCount() && label == 0; sensor++) {
					if (!isSensorDefined(sensor))
						continue;
					double[] interval = interval(sensor);
					// The interval's numbers may come in either order. Where intervals overlap,
					// the lower sensor number wins.
					if (depth >= Math.min(interval[0], interval[1]) && depth <= Math.max(interval[0], interval[1]))
						label = sensor;
				}
				row.setInt(schema.get(c).index, label);
			}
			return;
		}
	}

	public void attachStore(DataStore store) {
		this.store = store;
	}

	/** True when every sensor entry is valid; otherwise errorText names the first bad one. */
	public boolean checkConsistency() {
		errorText = "";
		// Entry 0 is not checked.
		for (int i = 1; i < entries.size(); i++) {
			if (!isEntryValid(i)) {
				errorText = entries.get(i);
				return false;
			}
		}
		return true;
	}
}
