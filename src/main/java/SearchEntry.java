/** One group found by SearchResults: the records that share one value of the grouping column. */
public class SearchEntry {
	public Object key;
	/**
	 * Starts empty; SearchResults sets its schema and adds the records.
	 */
	public DataSet records = new DataSet();

	public SearchEntry(Object key) {
		this.key = key;
	}
}
