import java.util.ArrayList;

/** A named list of data filters (Filter) that a FilterPanel edits. */
public class FilterList {
	protected ArrayList<Filter> filters = new ArrayList<Filter>();

	public ArrayList<Filter> getFilters() {
		return filters;
	}

	/** removes every filter */
	public void clear() {
		filters.clear();
	}

	/** sets every filter back to its start: a window of one sample, which leaves the data as it is */
	public void reset() {
		// A window of one makes apply() copy each value unchanged.
		for (Filter f : filters) f.setWindowSize(1);
	}
}
