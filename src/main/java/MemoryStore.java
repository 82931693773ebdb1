import java.util.ArrayList;

/** Holds data sets in memory for a computation over them (the gathers a semblance run works on). */
public class MemoryStore {

	public ArrayList<DataSet> sets = new ArrayList<DataSet>();

	/** adds the set; with replace, the sets held before are dropped first */
	public void add(DataSet set, boolean replace) {
		if (replace)
			sets.clear();
		// A null set is skipped, but with replace the old sets are still dropped.
		if (set != null)
			sets.add(set);
	}
}
