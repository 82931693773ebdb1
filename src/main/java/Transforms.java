/**
 * Writes an attribute column into a data set (OptionsPanel): the column name holds the value for
 * every active record; with thinning on, only every (step+1)-th active record gets it, and with
 * displayOnly only the records shown.
 */
public class Transforms {
	/** returns the index of the column written */
	public static int apply(DataSet data, String name, Options options, float value, boolean thinning, int step,
			boolean displayOnly) {
		// Reuses the named column in the "" group if it exists; otherwise adds it as Double.
		int column = data.getSchema().indexOf("", name);
		if (column < 0)
			column = data.getSchema().add("", name, DataType.Double);
		int n = 0;
		for (int i = 0; i < data.size(); i++) {
			Record record = data.get(i);
			if (!record.isActive() || (displayOnly && !record.visible))
				continue;
			// n counts only eligible records. With step 2, the 1st, 4th, 7th eligible records get
			// the value; step 0 writes to all of them.
			if (!thinning || n % (step + 1) == 0)
				record.getValues().setDouble(column, value);
			n++;
		}
		return column;
	}
}
