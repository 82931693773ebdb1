import java.util.Map;

/**
 * Statistics of the result tables loaded in the results browser (Settings2.tables): for each
 * numeric column its count of values, minimum, maximum and mean, worked out when the tab is shown.
 */
public class StatisticsPanel extends HistoryPanel {
	/** Flag holder: non-zero stops the results browser's loops after one pass; nothing sets it. */
	public static int singlePass;

	public StatisticsPanel(Settings2 settings) {
		super(settings);
	}

	/** works the statistics out again */
	@Override
	public void refresh() {
		MemTable stats = new MemTable();
		int tableCol = stats.addColumn("table", DataType.Text);
		int columnCol = stats.addColumn("column", DataType.Text);
		int countCol = stats.addColumn("count", DataType.Int);
		int minCol = stats.addColumn("min", DataType.Double);
		int maxCol = stats.addColumn("max", DataType.Double);
		int meanCol = stats.addColumn("mean", DataType.Double);
		for (Map.Entry<String, DataTable> entry : settings.tables.entrySet()) {
			DataTable data = entry.getValue();
			for (int c = 0; c < data.columnCount(); c++) {
				if (data.getColumnType(c) == DataType.Text || data.getColumnType(c) == DataType.Bool) continue;
				int count = 0;
				double min = Double.NaN, max = Double.NaN, sum = 0;
				for (int r = 0; r < data.getRowCount(); r++) {
					if (data.isMissing(r, c)) continue;
					double v = data.getDouble(r, c);
					min = count == 0 ? v : Math.min(min, v);
					max = count == 0 ? v : Math.max(max, v);
					sum += v;
					count++;
				}
				int row = stats.addRow();
				stats.setValue(row, tableCol, entry.getKey());
				stats.setValue(row, columnCol, data.columnName(c));
				stats.setInt(row, countCol, count);
				if (count > 0) {
					stats.setDouble(row, minCol, min);
					stats.setDouble(row, maxCol, max);
					stats.setDouble(row, meanCol, sum / count);
				}
			}
		}
		table.getTable().setModel(new SeriesTableModel(stats));
	}
}
