import java.util.HashMap;

/** Helpers over the records of a DataSet: derived columns, tags, marks and neighbourhood means. */
public class GraphUtils {
	/** the neighbourhood radius (in records) set per property */
	protected static HashMap<String, Float> radius = new HashMap<String, Float>();

	/**
	 * The set plays no part in the key: one radius per property name applies to every set.
	 */
	public static void setRadius(DataSet set, String property, float r) {
		radius.put(property, r);
	}

	/** numbers the records again; false when the set has none */
	public static boolean update(DataSet set) {
		set.update();
		// The records are renumbered before the size is checked.
		return set.size() > 0;
	}

	/** readies the set for calibration: records numbered, all included again */
	public static void prepare(DataSet set) {
		set.update();
		// Every record is included again, including ones an earlier run left out.
		for (int i = 0; i < set.size(); i++) set.get(i).included = true;
	}

	/** drops the marks a run left on the records */
	public static void refresh(DataSet set) {
		for (int i = 0; i < set.size(); i++) {
			Record r = set.get(i);
			r.thresholdFlag = false;
			r.windowFlag = false;
		}
	}

	/** the first record tagged primary (state above 0), -1 when there is none */
	public static int findPrimaryTag(DataSet set) {
		for (int i = 0; i < set.size(); i++) if (set.get(i).state > 0) return i;
		return -1;
	}

	/** the first record tagged secondary (state below 0), -1 when there is none */
	public static int findSecondaryTag(DataSet set) {
		for (int i = 0; i < set.size(); i++) if (set.get(i).state < 0) return i;
		return -1;
	}

	public static boolean hasValue(Record record, int column, int value) {
		// The missing check comes first, so a missing cell never matches.
		return !record.getValues().isMissing(column) && record.getValues().getInt(column) == value;
	}

	/** adds the column (group, name) holding the source column's value times scale plus offset */
	public static void deriveColumn(DataSet set, String group, String name, int source, int scale, int offset) {
		int column = set.getSchema().addColumn(group, name, DataType.Double);
		for (int i = 0; i < set.size(); i++) {
			ChartRow row = set.get(i).getValues();
			// Records missing the source value stay missing in the new column; e.g. 3.5 with scale
			// 2 and offset 5 gives 12.0.
			if (!row.isMissing(source)) row.setDouble(column, row.getDouble(source) * scale + offset);
		}
	}

	/** marks (windowFlag) the records within half a width of a record over the threshold */
	public void annotate(DataSet set, boolean enable, double width) {
		// The half-width is rounded: a width of 5 gives 3, marking 7 records around each hit; a
		// width of 4 gives 2, marking 5.
		int half = (int) Math.round(width / 2);
		// Every mark is cleared first, so disabling removes the marks of an earlier run.
		for (int i = 0; i < set.size(); i++) set.get(i).windowFlag = false;
		if (!enable) return;
		for (int i = 0; i < set.size(); i++) {
			if (!set.get(i).thresholdFlag) continue;
			for (int j = Math.max(0, i - half); j <= Math.min(set.size() - 1, i + half); j++) set.get(j).windowFlag = true;
		}
	}

	/** replaces each record's value of the column named by the property (any group) by the mean over the records within the property's radius */
	public void aggregate(DataSet set, String property, boolean includeHidden) {
		Float r = radius.get(property);
		// With no radius, or one under 0.5, half is 0 and the values stay unchanged.
		int half = r == null ? 0 : Math.round(r);
		int column = -1;
		// The first column whose name matches, ignoring case, wins, whatever its group.
		for (int c = 0; c < set.getSchema().size() && column < 0; c++) {
			if (set.getSchema().get(c).name.equalsIgnoreCase(property)) column = c;
		}
		if (column < 0 || half < 1) return;
		// Means go into a separate array so each window reads the original values, not ones
		// already replaced.
		double[] means = new double[set.size()];
		for (int i = 0; i < set.size(); i++) {
			double sum = 0;
			int n = 0;
			for (int j = Math.max(0, i - half); j <= Math.min(set.size() - 1, i + half); j++) {
				Record o = set.get(j);
				// Hidden records count only with includeHidden, and missing cells never count; a
				// window with nothing left gives NaN.
				if ((o.hidden && !includeHidden) || o.getValues().isMissing(column)) continue;
				sum += o.getValues().getDouble(column);
				n++;
			}
			means[i] = n > 0 ? sum / n : Double.NaN;
		}
		// Every record is written, hidden and previously missing ones included.
		for (int i = 0; i < set.size(); i++) set.get(i).getValues().setDouble(column, means[i]);
	}
}
