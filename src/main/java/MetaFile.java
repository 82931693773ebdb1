import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** A summary file of named values, saved as "key=value" lines in the order they were set. */
public class MetaFile {
	protected LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void save(String fileName) throws Exception {
		PrintWriter out = new PrintWriter(fileName);
		// Lines follow insertion order, and a null value is written as the text null.
		for (Map.Entry<String, Object> e : values.entrySet()) out.println(e.getKey() + "=" + e.getValue());
		out.close();
	}
}
