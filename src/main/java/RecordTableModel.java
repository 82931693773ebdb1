import java.util.ArrayList;
import javax.swing.table.AbstractTableModel;

/** The table ItemsDialog shows: one row per item (name, description, units), the last item first. */
public class RecordTableModel extends AbstractTableModel {
	protected ArrayList<LabelSet> items;

	public RecordTableModel(ArrayList<LabelSet> items) {
		this.items = items;
	}

	public int getRowCount() {
		return items.size();
	}

	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int row, int column) {
		// Rows run backwards: with 3 items, row 0 shows items[2] and row 2 shows items[0].
		LabelSet item = items.get(items.size() - 1 - row);
		return column == 0 ? item.name : column == 1 ? item.description : item.units;
	}
}
