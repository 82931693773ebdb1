import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Writes a table to a comma separated text file in batches (a line of column names, then one
 * line per row, numbers with at most the given decimals) and reads its rows back as samples of
 * records (Trainer).
 */
public class TableWriter {
	protected String fileName;
	protected String name;
	protected int decimals;
	protected BufferedWriter out;
	protected long rowsWritten = 0;
	/** rows per sample read back by readSample's callers */
	public int sampleSize = 1000;

	/** starts the file with the column names of table */
	public TableWriter(String fileName, String name, DataTable table, int decimals) throws Exception {
		this.fileName = fileName;
		this.name = name;
		this.decimals = decimals;
		out = new BufferedWriter(new FileWriter(fileName));
		out.write(String.join(",", table.getColumnNames()));
		out.newLine();
	}

	/** appends the rows of table */
	public void write(DataTable table) throws Exception {
		for (int r = 0; r < table.rowCount(); r++) {
			for (int c = 0; c < table.columnCount(); c++) {
				if (c > 0) out.write(',');
				out.write(table.getText(r, c, decimals));
			}
			out.newLine();
			rowsWritten++;
		}
	}

	/** closes the file; the log, when given, is told how many rows it holds */
	public void close(Logger log) throws Exception {
		out.close();
		if (log != null) log.info(name + ": " + rowsWritten);
	}

	/** the rows in the file */
	public int getTotalSamples() throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		int count = -1;
		while (in.readLine() != null) count++;
		in.close();
		return Math.max(count, 0);
	}

	public int getSampleSize() {
		return sampleSize;
	}

	/** puts rows first .. first + count - 1 of the file into set as records (one column per table column) */
	public void readSample(DataSet set, int first, int count) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			set.clear(false);
			String[] names = in.readLine().split(",", -1);
			int[] columns = new int[names.length];
			for (int c = 0; c < names.length; c++) columns[c] = set.getSchema().indexOf(name, names[c], DataType.Double);
			for (int r = 0; r < first && in.readLine() != null; r++) {
			}
			String line;
			for (int r = 0; r < count && (line = in.readLine()) != null; r++) {
				String[] values = line.split(",", -1);
				Record record = set.addRecord();
				for (int c = 0; c < Math.min(values.length, columns.length); c++) {
					if (values[c].length() > 0) record.getValues().set(columns[c], Double.valueOf(values[c]));
				}
			}
		} finally {
			in.close();
		}
	}
}
