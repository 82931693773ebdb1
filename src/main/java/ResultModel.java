import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Picks results of a ResultSource: a list of the result names (the view), the picked results
 * (getResults/getFilter: their names, and as a value the names joined by new lines) and a table
 * of the picked results' values (the preview). A required model keeps one result picked.
 */
public class ResultModel implements ListSelectionListener {
	protected ResultSource source = new ResultSource();
	protected ResultSource selection = new ResultSource();
	protected JList<String> list = new JList<String>();
	protected TablePanel preview = new TablePanel();
	protected boolean editable;
	protected boolean required;
	protected String defaultValue;

	public ResultModel(boolean editable, boolean required, String selected) {
		this.editable = editable;
		this.required = required;
		// The list is filled once, here, from the names the new source holds at this moment.
		list.setListData(source.getNames().toArray(new String[0]));
		list.addListSelectionListener(this);
		// defaultValue is still null here, so a null selected leaves nothing picked.
		setSelected(selected);
	}

	public ResultSource getSource() {
		return source;
	}

	public ResultSource getResults() {
		return selection;
	}

	public ResultSource getFilter() {
		return selection;
	}

	/** picks the results named in the value (names separated by new lines) */
	public void setSelected(String value) {
		list.clearSelection();
		if (value == null) value = defaultValue;
		if (value == null) return;
		ArrayList<Integer> picked = new ArrayList<Integer>();
		// Split on new lines only; a name with a trailing carriage return or spaces won't match.
		for (String name : value.split("\n")) {
			int i = source.getNames().indexOf(name);
			// Names the source doesn't hold are skipped; if none match, the selection stays empty.
			if (i >= 0) picked.add(i);
		}
		int[] indices = new int[picked.size()];
		for (int i = 0; i < indices.length; i++) indices[i] = picked.get(i);
		list.setSelectedIndices(indices);
	}

	/** the results picked when nothing else is */
	public void setDefault(String value) {
		defaultValue = value;
		// The default is applied at once only for a required model with nothing picked; an
		// existing pick is kept.
		if (required && list.isSelectionEmpty()) setSelected(value);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Component getView() {
		return new JScrollPane(list);
	}

	public Component getPreview() {
		return preview;
	}

	/** the picked names and values follow the list; listeners of the selection hear of it */
	public void valueChanged(ListSelectionEvent e) {
		// Interim events while the user is still dragging are ignored; only the final one counts.
		if (e.getValueIsAdjusting()) return;
		// A required model never settles empty: it re-picks the default and returns, and the
		// selection event that re-picking fires does the publishing.
		if (required && list.isSelectionEmpty() && defaultValue != null && !source.getNames().isEmpty()) {
			setSelected(defaultValue);
			return;
		}
		// names is replaced, not changed in place, so a list handed out earlier by getNames keeps
		// the old pick.
		selection.names = new ArrayList<String>(list.getSelectedValuesList());
		selection.value = String.join("\n", selection.names);
		MemTable table = new MemTable();
		// With no result columns the preview shows an empty table.
		if (source.prepare(table)) {
			for (String name : selection.names) source.addRow(table, name, 0);
		}
		preview.getTable().setModel(new SeriesTableModel(table));
		// Listeners are told only after names and value are both updated.
		selection.getSelectionModel().notifyListeners(selection, selection.value);
	}
}
