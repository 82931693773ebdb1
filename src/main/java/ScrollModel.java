import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import javax.swing.JComponent;

/**
 * A view of a DataSource's record table, one record a line: total is the number of records,
 * extent the lines that fit, offset the first line shown. Listeners hear when these change.
 */
public class ScrollModel extends JComponent implements SelectionListener {
	public int total;
	public int extent;
	public int offset;
	protected DataSource source;
	protected ArrayList<ScrollListener> listeners = new ArrayList<ScrollListener>();

	public ScrollModel(DataSource source) {
		this.source = source;
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// Listening to the source makes record changes recount total and repaint.
		source.addListener(this);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				update();
			}
		});
		update();
	}

	public void addScrollListener(ScrollListener listener) {
		listeners.add(listener);
		// A new listener hears the current state at once.
		listener.onModelChanged(this);
	}

	/** counts the records and the lines that fit, keeps the offset inside, and tells the listeners */
	public void update() {
		total = source.getTable().getRowCount();
		// At least one line, even before the component has a height. E.g. height 160 and line
		// height 16 give extent 10.
		extent = Math.max(1, getHeight() / lineHeight());
		// Keeps the last page full: 100 records and 10 lines keep offset in 0..90; fewer records
		// than lines give 0.
		offset = Math.max(0, Math.min(offset, total - extent));
		// Iterates a copy, so a listener may add listeners while it is being told.
		for (ScrollListener l : new ArrayList<ScrollListener>(listeners)) l.onModelChanged(this);
		repaint();
	}

	/** the source changed: show it again */
	public void onChange(Object sender, Object data) {
		update();
	}

	protected int lineHeight() {
		return getFontMetrics(getFont()).getHeight();
	}

	protected void paintComponent(Graphics g) {
		DataTable2 table = source.getTable();
		int h = g.getFontMetrics().getHeight();
		// Also bounded by the table's current row count, which may have changed since update.
		for (int line = 0; line < extent && offset + line < table.getRowCount(); line++) {
			StringBuilder text = new StringBuilder();
			for (int c = 0; c < table.columnCount(); c++) text.append(c > 0 ? "  " : "").append(table.getText(offset + line, c));
			g.drawString(text.toString(), 4, (line + 1) * h);
		}
	}
}
