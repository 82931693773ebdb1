import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the record headers of a data file as a table, one row per record (the first
 * MAX_ROWS), one column per header word of the format. With a chooser it has a button to
 * open another file into its Branch. It follows changes of the file and of the format.
 */
public class DataViewer extends JPanel implements ActionListener, SelectionListener {
	public static final int MAX_ROWS = 1000;

	protected Branch branch;
	protected HeaderFormat format;
	protected JTable table = new JTable();
	protected JLabel fileLabel = new JLabel(" ");
	protected JButton openButton = new JButton("...");

	public DataViewer(Branch branch, HeaderFormat format, boolean chooser) {
		super(new BorderLayout());
		this.branch = branch;
		this.format = format;
		JPanel top = new JPanel(new BorderLayout());
		top.add(fileLabel, BorderLayout.CENTER);
		if (chooser) top.add(openButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		openButton.addActionListener(this);
		// The viewer refreshes on every change of the branch and of the format.
		branch.getNotifier().addListener(this);
		format.getChangeEvent().addListener(this);
		refresh();
	}

	/** the headers of the first records, decoded with the format */
	public DataTable readHeaders() throws Exception {
		MemTable headers = new MemTable();
		ColumnDefinitions columns = format.columns;
		for (int c = 0; c < columns.size(); c++) headers.addColumn(columns.get(c).name, columns.get(c).format);
		// An invalid branch gives the columns with no rows.
		if (!branch.isValid()) return headers;
		int length = branch.getRecordLength();
		// Only the header bytes of each record are read, in the file's own byte order.
		ByteBuffer buffer = ByteBuffer.allocate(Branch.RECORD_HEADER).order(branch.getByteOrder());
		RandomAccessFile file = new RandomAccessFile(branch.getFile(), "r");
		try {
			for (int i = 0; i < branch.getRecordCount() && i < MAX_ROWS; i++) {
				// Record i starts at FILE_HEADER + i * length. The long cast keeps the offset from
				// overflowing int on large files.
				file.seek(Branch.FILE_HEADER + (long) i * length);
				// readFully fills the whole buffer or throws, so a file cut short ends the read
				// with an error.
				file.readFully(buffer.array());
				ChartRow values = new ChartRow();
				int row = headers.addRow();
				for (int c = 0; c < columns.size(); c++) {
					Branch.decode(buffer, columns.get(c), values, c);
					headers.set(row, c, values.get(c));
				}
			}
		} finally {
			file.close();
		}
		return headers;
	}

	public void refresh() {
		try {
			fileLabel.setText(branch.getFile() + " " + branch.getRecordCount());
			table.setModel(new SeriesTableModel(readHeaders()));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onChange(Object source, Object data) {
		refresh();
	}

	public void actionPerformed(ActionEvent e) {
		try {
			JFileChooser chooser = new JFileChooser();
			FileChooser.setup(chooser);
			// Cancelling the dialog leaves the branch as it is.
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			FileChooser.remember(chooser);
			branch.open(chooser.getSelectedFile().getAbsolutePath());
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
