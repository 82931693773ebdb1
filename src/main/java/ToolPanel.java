import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A window showing the data source's table of record headers, one row per record (MainMenu2's load item); opens itself. */
public class ToolPanel extends JFrame {
	protected DataTable2 table = AppContext2.getInstance().getDataSource().getTable();
	protected JTable view = new JTable(new DataTableModel(table));

	public ToolPanel() {
		super(AppContext2.getInstance().getDataSource().getFile().getFile());
		view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		setSize(900, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
