/*
 * Writes the workspace's data table to a text file as one header line followed by one line per
 * table row, and reports progress as it goes. The path joins the context directory, a fixed
 * subfolder, the file name from settings and a fixed suffix, all looked up in the strings table
 * built by the static block. accepts returns true after closing the file; any exception is logged
 * and stored in comment, the item is marked dirty, and accepts returns false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter2 extends BaseItem {

	public CsvExporter2()
	{
		this.loaded = true;
		this.title = strings[0];
		this.hidden = false;
		this.maxLength = 512;
	}

	@Override protected void onChanged()
	{
	}

	/**
	 * Read only once, at the start of accepts, so setting it while an export runs does not affect
	 * that export.
	 */
	public static boolean cancelled;

	@Override public boolean accepts(ProgressCallback progress)
	{
		boolean stop = cancelled;
		try
		{
			String fileName = this.settings.getString(strings[6], strings[2]);

			ActiveContext ctx = ActiveContext.getInstance();
			DataTable2 table = ctx.getWorkspace().getTable();

			String path = FileUtil.combine(ctx.getDirectory(), strings[5]);
			path += "" + fileName + strings[4];

			progress.setMessage(strings[1]);

			BufferedWriter writer = new BufferedWriter(new FileWriter(path));

			for (int col = 0; col < table.columnCount(); col++)
			{
				if (col >= 1) writer.write("");

				String s = table.columnName(col);

				// Header names get a suffix chosen by column type; columns of any other type are
				// written with the bare name.
				if (table.getColumnType(col) == DataType.Int)    {s = s + strings[8];}
				if (table.getColumnType(col) == DataType.Float)  {s = s + strings[3];}
				if (table.getColumnType(col) == DataType.Double) {s = s + strings[7];}

				writer.write(s);

				if (stop) break;
			}

			writer.newLine();

			for (int row = 0; row < table.getRowCount(); row++)
			{
				for (int col = 0; col < table.columnCount(); col++)
				{
					if (col >= 1) writer.write("");

					writer.write(table.getText(row, col));

					if (stop) break;
				}

				writer.newLine();

				// Progress is posted at rows 0, 1000, 2000 and so on; with 5000 rows, row 1000
				// reports 100*1000/5001, about 20.0, and the +1 keeps every reported value below
				// 100.
				if ((row % 1000) == 0) progress.setProgress(100.0 * row / (table.getRowCount()+1L));

				// With stop set, the header and the first data row each hold only their first
				// column before the loops exit.
				if (stop) break;
			}

			writer.close();

			return true;
		}
		catch (Exception e) { ErrorLog.report(e); this.comment = e.getMessage(); this.dirty = true; return false; }
	}

	// ---------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------

	private static final String[] strings;

	// String table, decoded at class load
	static
	{
		String[] result = new String[9];
		String[] array = result;
		int i = 0;
		String s = "";
		int j = -1;
		outer:
		for (;;)
		{
			// k records which slot the string now being built will fill; the switch below uses it
			// to store the result and choose the next slot.
			int k = j;
			char[] chars = s.toCharArray();
			int length = chars.length;
			int n = 0;
			int count = length;
			char[] buffer = chars;
			int state;
			if (length == 1)
			{
				state = 0;
			}
			else
			{
				state = 1;
			}
			for (;;)
			{
				if (state == 0)
				{
					char[] target = buffer;
					int pos = n;
					for (;;)
					{
						char c = target[pos];
						char key;
						// Each character is XORed with one of five keys picked by its position
						// modulo 5.
						switch (n % 5)
						{
							case 0:
								key = '&';
								break;
							case 1:
								key = '7';
								break;
							case 2:
								key = 'l';
								break;
							case 3:
								key = '=';
								break;
							default:
								key = ')';
								break;
						}
						target[pos] = (char)(c ^ key);
						n += 1;
						if (count != 0) {
							break;
						}
						target = buffer;
						pos = count;
					}
					state = 1;
					continue;
				}
				if (count <= n)
				{
					String str = new String(buffer).intern();
					// Slots are filled in order: the default case stores index 0, cases 0 to 6
					// store indexes 1 to 7, and case 7 stores index 8 and publishes the array to
					// strings.
					switch (k)
					{
						case 0:
							array[i] = str;
							array = result;
							i = 2;
							s = "";
							j = 1;
							continue outer;
						case 1:
							array[i] = str;
							array = result;
							i = 3;
							s = "";
							j = 2;
							continue outer;
						case 2:
							array[i] = str;
							array = result;
							i = 4;
							s = "";
							j = 3;
							continue outer;
						case 3:
							array[i] = str;
							array = result;
							i = 5;
							s = "";
							j = 4;
							continue outer;
						case 4:
							array[i] = str;
							array = result;
							i = 6;
							s = "";
							j = 5;
							continue outer;
						case 5:
							array[i] = str;
							array = result;
							i = 7;
							s = "";
							j = 6;
							continue outer;
						case 6:
							array[i] = str;
							array = result;
							i = 8;
							s = "";
							j = 7;
							continue outer;
						case 7:
							array[i] = str;
							strings = result;
							break outer;
						default:
							array[i] = str;
							array = result;
							i = 1;
							s = "";
							j = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
