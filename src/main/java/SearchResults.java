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

	/** the sample the modes below group (the source) */
	public void setSample(DataSet sample) {
		setSource(sample);
	}

	/** shot mode: the sample is one shot's records, a single group */
	public void setShotMode() {
		// A null group and name match no column, so all records form one group keyed null; an
		// empty source gives no group.
		groupBy(null, null);
	}

	/** receiver mode: a group per value of the receiver key column (its name and group) */
	public void setReceiverMode(String name, String format) {
		// format is passed as the group and name as the name, matching groupBy's order.
		groupBy(format, name);
	}

	/** bin mode: the records in count bins of neighbouring records (a bin's key is its number) */
	public void setBinMode(int count) {
		// Groups from an earlier mode are dropped first; with no source none remain.
		entries.clear();
		if (source == null)
			return;
		for (int i = 0; i < source.size(); i++) {
			// Spreads records evenly: 10 records and count 3 give bins 0,0,0,0,1,1,1,2,2,2. The
			// long product cannot overflow.
			int bin = (int) ((long) i * count / source.size());
			// Bin numbers never fall, so comparing with the last group is enough; a count above
			// the size leaves some numbers unused.
			if (entries.isEmpty() || !entries.get(entries.size() - 1).key.equals(bin)) {
				SearchEntry entry = new SearchEntry(bin);
				// Records are added as the same objects, so a change to one shows in the source
				// too.
				entry.records.schema = source.getSchema();
				entries.add(entry);
			}
			entries.get(entries.size() - 1).records.records.add(source.get(i));
		}
	}

	/** groups the source's records by the column (group, name), in the order the values first appear (all in one group when there is no such column) */
	public void groupBy(String group, String name) {
		entries.clear();
		if (source == null)
			return;
		int column = source.getSchema().indexOf(group, name);
		LinkedHashMap<Object, SearchEntry> byKey = new LinkedHashMap<Object, SearchEntry>();
		for (int i = 0; i < source.size(); i++) {
			Record record = source.get(i);
			// Records with equal values, by equals, share a group; a null value forms a group of
			// its own.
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
