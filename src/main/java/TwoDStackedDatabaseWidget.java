import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * The project's primary and secondary tables stacked one above the other. The option panel's check
 * boxes show or hide each of them; its column selector (the primary table's columns) brings the
 * chosen column into view in both.
 */
public class TwoDStackedDatabaseWidget extends JPanel implements ActionListener, SelectionListener, ModelEventListener {

	protected ToggleOptionsPanel options;
	protected TablePanel primaryTable = new TablePanel();
	protected TablePanel secondaryTable = new TablePanel();
	protected JSplitPane stack = new JSplitPane(JSplitPane.VERTICAL_SPLIT, primaryTable, secondaryTable);

	public TwoDStackedDatabaseWidget() {
		super(new BorderLayout());
		try {
			// This widget listens to the check boxes, the column choice and model events alike.
			options = new ToggleOptionsPanel(this, this, this);
			JPanel top = new JPanel();
			top.add(options.primaryCheckBox);
			top.add(options.secondaryCheckBox);
			top.add(options.settings);
			add(top, BorderLayout.NORTH);
			add(stack, BorderLayout.CENTER);
			// Both boxes start checked, to match both tables being shown.
			options.primaryCheckBox.setSelected(true);
			options.secondaryCheckBox.setSelected(true);
			// Any failure is logged and leaves the widget partly built.
			reload();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** shows the two tables as they are now and lists the primary table's columns */
	public void reload() {
		AppContext2 context = AppContext2.getInstance();
		DataTable primary = context.getPrimaryTable();
		DataTable secondary = context.getSecondaryTable();
		// A table that is missing keeps whatever model it had. With no primary table, the column
		// list comes out empty.
		if (primary != null)
			primaryTable.getTable().setModel(new SeriesTableModel(primary));
		if (secondary != null)
			secondaryTable.getTable().setModel(new SeriesTableModel(secondary));
		ArrayList<String> columns = new ArrayList<String>();
		for (int c = 0; primary != null && c < primary.columnCount(); c++)
			columns.add(primary.columnName(c));
		// Column choices come only from the primary table. The secondary table scrolls only if it
		// has a column of the same name.
		options.settings.setItems(columns);
	}

	/** a check box changed: show the tables that are checked */
	public void actionPerformed(ActionEvent e) {
		primaryTable.setVisible(options.primaryCheckBox.isSelected());
		secondaryTable.setVisible(options.secondaryCheckBox.isSelected());
		// Re-splits after a visibility change so that the shown table gets the freed space.
		stack.resetToPreferredSizes();
		revalidate();
	}

	/** a column was chosen: scroll both tables to it */
	public void onChange(Object source, Object data) {
		String name = options.settings.getSelectedName();
		for (TablePanel panel : new TablePanel[] { primaryTable, secondaryTable }) {
			JTable table = panel.getTable();
			// Matches exact column names and does nothing when no column is selected. Each table
			// that has the column scrolls to its row 0.
			for (int c = 0; name != null && c < table.getColumnCount(); c++)
				if (name.equals(table.getColumnName(c)))
					table.scrollRectToVisible(table.getCellRect(0, c, true));
		}
	}

	@Override
	public String getName() {
		// Overrides Component.getName, so setName does not change what this returns.
		return "TwoDStackedDatabaseWidget";
	}

	public String getDescription() {
		return "";
	}

	public String getUnit() {
		return "";
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
