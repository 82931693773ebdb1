/**
 * Count, mean, minimum and maximum of a column of the project's primary table, taken when the
 * table is made (cells without a number are left out; all zero when there are none).
 */
public class StatsTable {

	protected int count;
	protected double sum;
	protected double min;
	protected double max;

	public StatsTable(int column) {
		try {
			DataTable table = AppContext2.getInstance().getPrimaryTable();
			for (int row = 0; table != null && column < table.columnCount() && row < table.getRowCount(); row++) {
				double v = table.getDouble(row, column);
				if (Double.isNaN(v))
					continue;
				min = count == 0 ? v : Math.min(min, v);
				max = count == 0 ? v : Math.max(max, v);
				sum += v;
				count++;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public int getCount() {
		return count;
	}

	public double getMean() {
		return count == 0 ? 0.0 : sum / count;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
