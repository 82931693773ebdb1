import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Splits the records of a data set into groups by the value of one header column (e.g. one group
 * per shot); each group is a SearchEntry holding a data set with the same columns.
 */
public class SearchResults {
	protected DataSet source;
	public ArrayList<SearchEntry> entries = new ArrayList<SearchEntry>();

	public void setSource(DataSet source) {
		this.source = source;
	}

	/** groups the source's records by the column (group, name), in the order the values first appear */
	public void groupBy(String group, String name) {
		entries.clear();
		if (source == null)
			return;
		int column = source.getSchema().indexOf(group, name);
		LinkedHashMap<Object, SearchEntry> byKey = new LinkedHashMap<Object, SearchEntry>();
		for (int i = 0; i < source.size(); i++) {
			Record record = source.get(i);
			Object key = column < 0 ? null : record.getValues().get(column);
			SearchEntry entry = byKey.get(key);
			if (entry == null) {
				entry = new SearchEntry(key);
				entry.records.schema = source.getSchema();
				byKey.put(key, entry);
			}
			entry.records.records.add(record);
		}
		entries.addAll(byKey.values());
	}
}
