/*
 * Edits the import project's name, input-file kind and sample type on a two-column form, with a
 * status line beneath. stop() copies the project's name and sample type into the form, isRunning()
 * checks the typed name and reports on the status line, and start() writes all three choices back
 * to the project.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * First page of the import wizards: the new project's name (letters, digits, '.', '_' or '-',
 * not taken by a project in the data directory), the kind of input file and the sample type.
 */
public class HeaderStep extends JPanel implements Lifecycle {
	protected Project project;
	protected JTextField nameField = new JTextField(30);
	protected JComboBox<ImportChoice> typeCombo = new JComboBox<ImportChoice>(new ImportChoice[] {
		ImportChoice.ImportSegy, ImportChoice.ImportMarine2D, ImportChoice.ImportSei2D });
	protected JComboBox<DataType> dataTypeCombo = new JComboBox<DataType>(new DataType[] {
		DataType.Float, DataType.FloatIBM, DataType.Int, DataType.Short });
	protected JLabel statusLabel = new JLabel(" ");

	public HeaderStep(Project project) {
		super(new BorderLayout());
		this.project = project;
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("project"));
		form.add(nameField);
		form.add(new JLabel("type"));
		form.add(typeCombo);
		form.add(new JLabel("samples"));
		form.add(dataTypeCombo);
		add(form, BorderLayout.NORTH);
		add(statusLabel, BorderLayout.SOUTH);
	}

	public void stop() {
		nameField.setText(project.projectName);
		// An empty data type leaves the sample combo on whatever item it already shows.
		if (project.dataType.length() > 0) dataTypeCombo.setSelectedItem(DataType.valueOf(project.dataType));
	}

	public boolean isRunning() {
		String name = nameField.getText().trim();
		// Red is set before the checks so each failure message shows in red; success switches to
		// blue with a blank text.
		statusLabel.setForeground(Color.red);
		// The pattern needs at least one character, so a blank name fails here, as does a name
		// with a space inside, e.g. "my data".
		if (!name.matches("[A-Za-z0-9._-]+")) {
			statusLabel.setText("name?");
			return false;
		}
		// A file or a folder of that name in the data directory both count, and its full path
		// becomes the message.
		if (new File(AppContext.getDataDir(), name).exists()) {
			statusLabel.setText(new File(AppContext.getDataDir(), name).getPath());
			return false;
		}
		statusLabel.setForeground(Color.blue);
		statusLabel.setText(" ");
		return true;
	}

	public void start() {
		// The name is trimmed the same way as in isRunning, so the name checked is the name
		// stored; the file type is the constant's name and the sample type its label.
		project.projectName = nameField.getText().trim();
		project.fileType = ((ImportChoice) typeCombo.getSelectedItem()).getName();
		project.dataType = ((DataType) dataTypeCombo.getSelectedItem()).getLabel();
	}

	public void reset() {
	}

	public Preview getStatus() {
		return null;
	}
}
