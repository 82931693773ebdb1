/*
 * Opens a window over the data source's header table as soon as it is built: the same table object
 * feeds the scrolling grid in the centre, the search panel above it and the waveform strip below
 * it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A window showing the data source's table of record headers, one row per record (MainMenu2's load item); opens itself. */
public class ToolPanel extends JFrame {
	/**
	 * Fetched once, when the window is built; the window keeps this table.
	 */
	protected DataTable2 table = AppContext2.getInstance().getDataSource().getTable();
	protected JTable view = new JTable(new DataTableModel(table));
	protected ValueSearchPanel search = new ValueSearchPanel();
	protected WaveformPanel tracks = new WaveformPanel();

	public ToolPanel() {
		super(AppContext2.getInstance().getDataSource().getFile().getFile());
		view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		search.setTable(table);
		getContentPane().add(search, BorderLayout.NORTH);
		tracks.setPreferredSize(new Dimension(900, 180));
		tracks.setSource(table);
		getContentPane().add(tracks, BorderLayout.SOUTH);
		setSize(900, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
