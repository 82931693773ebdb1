import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * A text file holding several tables: defineTable starts a table (a "[name]" line and a line of
 * its column names), writeRows adds rows of it as comma separated lines. Each call writes and
 * closes the file, so what was written is on disk when the call returns.
 */
public class TableFile {
	protected String fileName;

	public TableFile(String fileName, boolean append) throws Exception {
		this.fileName = fileName;
		new FileWriter(fileName, append).close();
	}

	public void defineTable(DataTable table) throws Exception {
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName, true));
		out.write("[" + table.getName() + "]");
		out.newLine();
		out.write(String.join(",", table.getColumnNames()));
		out.newLine();
		out.close();
	}

	/** writes the rows of the table from the given row on */
	public void writeRows(DataTable table, int firstRow) throws Exception {
		BufferedWriter out = new BufferedWriter(new FileWriter(fileName, true));
		for (int r = firstRow; r < table.rowCount(); r++) {
			for (int c = 0; c < table.columnCount(); c++) {
				if (c > 0) out.write(',');
				out.write(table.getText(r, c));
			}
			out.newLine();
		}
		out.close();
	}
}
