/*
 * Shows, as a two-column text table, the saved selection for each of the three result-table keys,
 * and rebuilds that table each time the panel becomes visible.
 */
import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import javax.swing.JPanel;

/** The selections the results browser keeps between sessions (Settings2), one line per result table, read again when the tab is shown. */
public class HistoryPanel extends JPanel implements HierarchyListener {
	protected Settings2 settings;
	protected TablePanel table = new TablePanel();

	public HistoryPanel(Settings2 settings) {
		super(new BorderLayout());
		this.settings = settings;
		add(table, BorderLayout.CENTER);
		addHierarchyListener(this);
	}

	public void hierarchyChanged(HierarchyEvent e) {
		// Only a change of showing state that leaves the panel visible reloads it; being hidden
		// does nothing.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) refresh();
	}

	public void refresh() {
		MemTable history = new MemTable();
		int keyCol = history.addColumn("table", DataType.Text);
		int valueCol = history.addColumn("selection", DataType.Text);
		// The keys appear in this fixed order, one row each, whatever the settings hold.
		for (String key : new String[] { Settings2.KEY_TABLE_ONE, Settings2.KEY_TABLE_TWO, Settings2.KEY_TABLE_THREE }) {
			int row = history.addRow();
			history.setValue(row, keyCol, key);
			history.setValue(row, valueCol, settings.lookup(key));
		}
		// A fresh model replaces the old one on each refresh, so nothing from the last showing is
		// kept.
		table.getTable().setModel(new SeriesTableModel(history));
	}
}
