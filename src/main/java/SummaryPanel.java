import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/** A summary of a transect profile: the table of its points (x, y), with the picked point selected. */
public class SummaryPanel extends JPanel {
	protected Settings2 settings;
	protected TablePanel table = new TablePanel();
	protected TransectProfile profile;

	public SummaryPanel(Settings2 settings) {
		super(new BorderLayout());
		this.settings = settings;
		add(table, BorderLayout.CENTER);
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/** shows the profile's points */
	public void setProfile(TransectProfile profile) {
		try {
			this.profile = profile;
			MemTable points = new MemTable();
			int x = points.addColumn("x", DataType.Double);
			int y = points.addColumn("y", DataType.Double);
			for (int i = 0; profile != null && i < profile.getPointCount(); i++) {
				int row = points.addRow();
				points.setDouble(row, x, profile.getX(i));
				points.setDouble(row, y, profile.getY(i));
			}
			table.getTable().setModel(new SeriesTableModel(points));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** selects the point at the index */
	public void selectProfile(int index) {
		if (index >= 0 && index < table.getTable().getRowCount()) table.getTable().setRowSelectionInterval(index, index);
		else table.getTable().clearSelection();
	}
}
