/*
 * Fills a two-row form with the project's current name and label, shows it in a modal OK/Cancel
 * dialog, and records whether OK was pressed; callers call showDialog, then check isAccepted
 * before reading the trimmed texts.
 */
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Renaming a project: its name and its label, shown with their current values, taken on OK. */
public class RenameDialog {
	protected JTextField nameField = new JTextField(20);
	protected JTextField labelField = new JTextField(20);
	protected FormGrid form = new FormGrid(5, null);
	protected boolean accepted = false;

	public RenameDialog(Project2 project) {
		nameField.setText(project.getName());
		labelField.setText(project.getLabel());
		form.addRow(0, new JLabel("Name"), nameField);
		form.addRow(1, new JLabel("Label"), labelField);
	}

	public void showDialog() {
		// Cancel or closing the window leaves accepted false.
		accepted = JOptionPane.showConfirmDialog(null, form, "Rename project", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public String getNameText() {
		// Trimmed, so a name of only spaces comes back empty.
		return nameField.getText().trim();
	}

	public String getLabelText() {
		return labelField.getText().trim();
	}
}
