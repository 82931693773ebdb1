import java.util.Arrays;
import javax.swing.JComponent;

/**
 * The entries a step runner visits (Animator.runPass): rows of a data table, each joining a row of the
 * primary (low) and of the secondary (high) table, with the entry's position along the view and its time.
 * It names the tables with their x/y columns, and the component that shows them, repainted when a column
 * of the tables changes.
 */
public class DataView {
	public DataTable2 table;
	public DataTable primaryTable, secondaryTable;
	public int primaryXColumn = -1, primaryYColumn = -1, secondaryXColumn = -1, secondaryYColumn = -1;
	public JComponent display;

	public int count;
	public int[] rows = new int[16], lowRows = new int[16], highRows = new int[16];
	public double[] positions = new double[16];
	public long[] timestamps = new long[16];

	public void add(int row, int low, int high, double position, long timestamp) {
		// All five arrays double together when full, so they always share one length. They start
		// at 16, so doubling never starts from 0.
		if (count == rows.length) {
			int n = 2 * count;
			rows = Arrays.copyOf(rows, n);
			lowRows = Arrays.copyOf(lowRows, n);
			highRows = Arrays.copyOf(highRows, n);
			positions = Arrays.copyOf(positions, n);
			timestamps = Arrays.copyOf(timestamps, n);
		}
		rows[count] = row;
		lowRows[count] = low;
		highRows[count] = high;
		positions[count] = position;
		timestamps[count] = timestamp;
		count++;
	}

	/** A column of one of the view's tables was added or filled: show it. */
	public void columnChanged(DataTable table, String column) {
		// Any column of any table triggers a repaint; the arguments are not used.
		repaint();
	}

	public void repaint() {
		if (display != null)
			display.repaint();
	}
}
