/**
 * Turns values of one form into another: the application Mode to and from its index in the
 * mode choice, and the records' background corrections into a column of their data set.
 */
public class ValueParser {
	public static final String GROUP = "calibration";
	public static final String BACKGROUND = "background";

	private static final ValueParser instance = new ValueParser();

	public static ValueParser getInstance() {
		return instance;
	}

	public static int toIndex(Mode mode) {
		return mode.ordinal();
	}

	public static Mode toMode(int index) {
		// The index must lie in 0..values().length - 1. It is the ordinal, so reordering Mode
		// changes which mode an index means.
		return Mode.values()[index];
	}

	/** writes each record's background correction into the set's background column */
	public void process(DataSet set) {
		// add returns the index of the column that every record is written to.
		int column = set.getColumns().add(GROUP, BACKGROUND, DataType.Float);
		for (int i = 0; i < set.size(); i++) set.get(i).getValues().setFloat(column, set.get(i).background);
	}
}
