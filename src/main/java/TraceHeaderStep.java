/*
 * Edits the project's header definitions in place: WordModel reads and writes the entries of
 * project.columns directly, and every edit tells headerFormat it changed and revalidates through
 * isRunning, which also colours the status label. stop reloads the rows and rechecks; start
 * applies the format.
 */
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Import wizard page for the record-header words the import reads: a table of the project's
 * header definitions (group, name, 1-based byte position, type, scaling, factor); position,
 * type, scaling and factor can be edited. The page passes while every word lies inside the
 * record header.
 */
public class TraceHeaderStep extends JPanel implements Lifecycle {
	protected Project project;
	protected WordModel model = new WordModel();
	protected JLabel statusLabel = new JLabel(" ");

	public TraceHeaderStep(Project project) {
		super(new BorderLayout());
		this.project = project;
		JTable table = new JTable(model);
		// The type editor offers only these four types, while the scaling editor offers every
		// NullPolicy value.
		table.setDefaultEditor(DataType.class, new javax.swing.DefaultCellEditor(new javax.swing.JComboBox<DataType>(
			new DataType[] { DataType.Short, DataType.Int, DataType.Float, DataType.FloatIBM })));
		table.setDefaultEditor(NullPolicy.class, new javax.swing.DefaultCellEditor(new javax.swing.JComboBox<NullPolicy>(NullPolicy.values())));
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
	}

	public void stop() {
		// Reloads every row, since the definitions may have been changed outside this table, then
		// refreshes the status label; the check's result is dropped here.
		model.fireTableDataChanged();
		isRunning();
	}

	public boolean isRunning() {
		boolean ok = project.headerFormat.isValid();
		statusLabel.setForeground(ok ? Color.blue : Color.red);
		// A single space keeps the label's height when there is nothing to show.
		statusLabel.setText(ok ? " " : "?");
		return ok;
	}

	public void start() {
		project.headerFormat.apply();
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}

	/** the definitions as table rows */
	class WordModel extends AbstractTableModel {
		final String[] names = { "group", "name", "byte", "type", "scaling", "factor" };
		final Class[] types = { String.class, String.class, Integer.class, DataType.class, NullPolicy.class, Integer.class };

		public int getRowCount() {
			return project.columns.size();
		}

		public int getColumnCount() {
			return names.length;
		}

		public String getColumnName(int column) {
			return names[column];
		}

		public Class getColumnClass(int column) {
			return types[column];
		}

		public boolean isCellEditable(int row, int column) {
			// Group and name (columns 0 and 1) stay read-only.
			return column >= 2;
		}

		public Object getValueAt(int row, int column) {
			RecordHeader h = project.columns.get(row);
			switch (column) {
			case 0: return project.columns.getGroup(row);
			case 1: return h.name;
			// Word numbers are kept 0-based and shown 1-based: number 8 shows as 9, and entering 9
			// stores 8 again.
			case 2: return h.number + 1;
			case 3: return h.type;
			case 4: return h.mode;
			default: return h.size;
			}
		}

		public void setValueAt(Object value, int row, int column) {
			RecordHeader h = project.columns.get(row);
			if (column == 2) h.number = (Integer) value - 1;
			else if (column == 3) h.type = (DataType) value;
			else if (column == 4) h.mode = (NullPolicy) value;
			else if (column == 5) h.size = (Integer) value;
			// Runs after any edit, so the label follows each change.
			project.headerFormat.changed();
			isRunning();
		}
	}
}
