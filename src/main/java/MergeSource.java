import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The merge: a modal dialog to pick existing projects and name a new one. The import job it
 * sets up copies the records of the picked projects into the new project's store; getChildContainer()
 * is null when the user cancels.
 */
public class MergeSource extends JDialog implements ActionListener {
	protected JList<String> projectList;
	protected JTextField nameField = new JTextField(20);
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");
	protected ChildContainer container;
	protected String path;

	public MergeSource() {
		// Application-modal with no owner, so setVisible blocks until the dialog closes. The
		// container is therefore set, or null, once the constructor returns.
		super((Dialog) null, "", Dialog.ModalityType.APPLICATION_MODAL);
		try {
			// Only subfolders of the data folder are listed as projects. list returns null when
			// the folder can't be read.
			String[] names = new File(AppContext.getDataDir()).list((dir, name) -> new File(dir, name).isDirectory());
			if (names == null) names = new String[0];
			Arrays.sort(names);
			projectList = new JList<String>(names);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(nameField);
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(450, 400);
			setLocationRelativeTo(null);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** sets up the merge of the projects into a new one; false (and an error message) when that can't be done */
	public boolean build(List<String> projects, String name) {
		File target = new File(AppContext.getDataDir(), name);
		// Needs at least two projects, a non-blank name and a target folder that doesn't exist
		// yet. The message shows the target path.
		if (projects.size() < 2 || name.trim().length() < 1 || target.exists()) {
			JOptionPane.showMessageDialog(this, target.getPath(), "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		ArrayList<String> files = new ArrayList<String>();
		for (String project : projects) {
			// Takes the first store of each project that opens as a valid Branch; the definitions
			// file is never opened. A project with no valid store adds no file.
			for (String store : FileUtil.listFiles(FileUtil.combine(AppContext.getDataDir(), project), true)) {
				Branch data = new Branch();
				if (!new File(store).getName().equals(SegyParams.DEFINITIONS)) data.open(store);
				if (data.isValid()) {
					files.add(store);
					break;
				}
			}
		}
		SegyParams params = new SegyParams();
		params.settings.put(SegyParams.DATA_DIR, AppContext.getDataDir());
		params.settings.put(SegyParams.PROJECT, name);
		params.settings.put(SegyParams.FILES, files);
		container = new ChildContainer();
		container.addChild(params);
		// path holds the bare project name, not a folder path.
		path = name;
		return true;
	}

	public ChildContainer getChildContainer() {
		return container;
	}

	/** the new project's name */
	public String getPath() {
		return path;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// OK with a failed build keeps the dialog open. Cancel, or OK with a successful build,
			// closes it.
			if (e.getSource() == okButton && !build(projectList.getSelectedValuesList(), nameField.getText().trim())) return;
			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
