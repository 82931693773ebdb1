/*
 * A modal dialog that collects a comma-separated table and the settings shared by all imports made
 * from it. The constructor builds the form and then blocks in setVisible until the dialog is
 * disposed. On OK, readTable loads the file named in the text field, and accepted is set only when
 * that file yields at least one row. Otherwise an error message appears and the dialog stays open.
 * Cancel or closing the window disposes it with accepted still false. Afterwards callers read the
 * table and the settings through the getters.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Several imports from a table: a modal dialog for a comma-separated table (first line the
 * column names, then one row per project to import) and the settings all its imports share:
 * input kind, sample type, byte order reversal, sample interval and header definitions.
 * accepted is set when OK is pressed with a table that has rows.
 */
public class ImportSpec extends JDialog implements ActionListener {
	public boolean accepted = false;

	/**
	 * Replaced by a fresh table at the start of every readTable call, so a failed read leaves an
	 * empty or partly filled table rather than the earlier one.
	 */
	protected DataTable table = new DataTable();
	protected JTextField tableField = new JTextField(30);
	protected JButton browseButton = new JButton("...");
	protected JComboBox<ImportChoice> typeCombo = new JComboBox<ImportChoice>(new ImportChoice[] {
		ImportChoice.ImportSegy, ImportChoice.ImportMarine2D, ImportChoice.ImportSei2D });
	protected JComboBox<DataType> dataTypeCombo = new JComboBox<DataType>(new DataType[] {
		DataType.Float, DataType.FloatIBM, DataType.Int, DataType.Short });
	protected JCheckBox reverseBox = new JCheckBox("reverse");
	protected JTextField intervalField = new JTextField("0");
	protected JTextArea headerArea = new JTextArea(8, 40);
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");

	/** builds the dialog and shows it until OK or cancel */
	public ImportSpec() {
		// With no owner and application modality, the setVisible call that ends this constructor
		// blocks until dispose, so the dialog is finished by the time the constructor returns.
		super((Dialog) null, "", Dialog.ModalityType.APPLICATION_MODAL);
		try {
			ColumnDefinitions defaults = new ColumnDefinitions();
			defaults.initDefaults();
			// The header area starts with the text of the default column definitions, which the
			// user may edit before pressing OK.
			headerArea.setText(HeaderFormat.toText(defaults));
			JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
			JPanel tableRow = new JPanel(new BorderLayout());
			tableRow.add(tableField, BorderLayout.CENTER);
			tableRow.add(browseButton, BorderLayout.EAST);
			form.add(new JLabel("table"));
			form.add(tableRow);
			form.add(new JLabel("type"));
			form.add(typeCombo);
			form.add(new JLabel("samples"));
			form.add(dataTypeCombo);
			form.add(new JLabel("interval"));
			form.add(intervalField);
			form.add(new JLabel(""));
			form.add(reverseBox);
			JPanel buttons = new JPanel();
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(form, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(headerArea), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			browseButton.addActionListener(this);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setLocationRelativeTo(null);
			// Must stay the last step: because the dialog is modal, anything placed after this
			// call would run only once the dialog has closed.
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** reads the table file; false when it can't be read or has no rows */
	public boolean readTable(String path) {
		try {
			table = new DataTable();
			BufferedReader in = new BufferedReader(new FileReader(path));
			try {
				String line = in.readLine();
				// An empty file yields false; the finally block still closes the reader.
				if (line == null) return false;
				String[] names = line.split(",");
				// Every column is added as text, whatever its values look like.
				for (String name : names) table.addColumn(name.trim(), DataType.Text);
				while ((line = in.readLine()) != null) {
					// Blank lines are skipped and never become rows.
					if (line.trim().length() == 0) continue;
					String[] values = line.split(",");
					int row = table.addRow();
					// Values beyond the header's column count are dropped, and short rows leave
					// their remaining cells unset. For example, header "a,b" and line "1,2,3"
					// store 1 and 2. Since String.split drops trailing empty strings, "1,," stores
					// only 1.
					for (int c = 0; c < values.length && c < names.length; c++) table.set(row, c, values[c].trim());
				}
			} finally {
				in.close();
			}
			// A file with only a header line yields false.
			return table.rowCount() > 0;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	public DataTable getTable() {
		return table;
	}

	public ImportChoice getFileType() {
		return (ImportChoice) typeCombo.getSelectedItem();
	}

	public DataType getDataType() {
		return (DataType) dataTypeCombo.getSelectedItem();
	}

	/** the header definitions text the imports read their records with */
	public String getHeaderParams() {
		return headerArea.getText();
	}

	public boolean isReverse() {
		return reverseBox.isSelected();
	}

	public float getSampleInterval() {
		return (float) FieldParser.parseDouble(intervalField, 0.0, 0.0, 1.0e6);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == browseButton) {
				JFileChooser chooser = new JFileChooser();
				FileChooser.setup(chooser);
				// A cancelled chooser leaves the table field as it was.
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
				FileChooser.remember(chooser);
				tableField.setText(chooser.getSelectedFile().getAbsolutePath());
				return;
			}
			if (e.getSource() == okButton) {
				// On a failed read the message shows the path as typed, and the early return keeps
				// the dialog open for another try.
				if (!readTable(tableField.getText().trim())) {
					JOptionPane.showMessageDialog(this, tableField.getText(), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				accepted = true;
			}
			// Reached by Cancel and by a successful OK; Cancel gets here without setting accepted.
			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
