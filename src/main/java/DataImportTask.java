/*
 * A BaseItem task that rewrites one column of the application's current DataTable by passing its
 * rows through a database connection in batches of 5000 and copying the values it reads back into
 * that same column. The constructor marks the item loaded and visible, with a title taken from the
 * string table. accepts does the work, reporting progress and log text through the
 * ProgressCallback. It returns false when the setting is malformed, when the column is missing or
 * when any step throws.
 */
import java.util.ArrayList;

public class DataImportTask extends BaseItem {
	private static final String[] strings;
	public static int flag = 0;

	@Override
	protected void onChanged() {
	}

	public DataImportTask() {
		super();
		int flag = DataImportTask.flag;
		loaded = true;
		title = strings[0];
		hidden = false;
		maxLength = 512;
		if (flag != 0) {
			App.flag = !App.flag;
		}
	}

	@Override
	public boolean accepts(final ProgressCallback callback) {
		int flag = DataImportTask.flag;
		try {
			String source = Settings.get(strings[5], "");
			ArrayList parts = StringUtil.split(source, '=');
			// The setting must split on '=' into at least two parts; the first part, once
			// normalized, names the column to rewrite, and the whole setting is appended to the
			// query string.
			if (parts.size() < 2) {
				return false;
			}
			String column = StringUtil.normalize((String) parts.get(0));
			System.out.println(strings[4] + column);
			DataTable table = App.getInstance().getData().getTable();
			if (!table.hasColumn(column)) {
				System.out.println(strings[8] + column);
				return false;
			}
			callback.appendLog(strings[6]);
			DataTable buffer = new MemTable();
			buffer.setName(strings[2]);
			long offset = 0;
			int batchSize = 5000;
			String query = strings[1] + source;
			String select = strings[3] + column + strings[7];
			// The locked field is checked before each batch, so setting it stops the loop between
			// batches; progress is offset over row count, e.g. offset 10000 of 25000 rows reports
			// 40.
			while (offset < table.rowCount() && !this.locked) {
				callback.setProgress(100.0 * offset / table.rowCount());
				buffer.clear(false);
				// Each pass copies up to batchSize rows, starting at offset, into the reused
				// buffer, which was cleared just before.
				table.copyRows(buffer, offset, batchSize);
				DatabaseConnection connection = ColumnTypes.createDefaultFormat(true, strings[9]);
				connection.removeRow(buffer);
				connection.insertRow(buffer, 0);
				connection.countRows(query);
				DataTable result = connection.selectRow(strings[2], select, batchSize + 1000);
				int columnIndex = table.columnIndex(column);
				DataType type = table.getColumnType(columnIndex);
				int resultColumn = result.columnIndex(column);
				int rows = result.rowCount();
				for (int row = 0; row < rows; row++) {
					store: {
						if (type == DataType.Float || type == DataType.Float) {
							// Result row r is written back to table row offset + r, so the result
							// rows must come back in the same order as the copied batch.
							table.setValue(row + offset, columnIndex, result.getFloat(row, resultColumn));
							if (flag == 0) {
								break store;
							}
						}
						table.setValue(row + offset, columnIndex, result.getValue(row, resultColumn));
					}
					if (flag != 0) {
						break;
					}
				}
				// The temporary table is dropped and the connection closed after every batch,
				// before the offset advances by 5000.
				connection.dropTable(strings[2]);
				connection.close();
				connection = null;
				System.gc();
				System.gc();
				System.gc();
				offset += (long) batchSize;
				if (flag != 0) {
					return true;
				}
			}
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			// On failure the exception message is kept in comment and the item is marked dirty
			// before returning false.
			this.comment = e.getMessage();
			this.dirty = true;
			return false;
		}
	}

	// Strings are stored XOR-encoded and decoded once when the class loads.
	private static String decode(final String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 19;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}
}
