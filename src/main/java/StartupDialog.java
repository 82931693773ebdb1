import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Opening a project: a modal list of the projects (folders) in the data directory and a
 * read-only box. On OK, proceed is set and the chosen project becomes AppContext's project
 * (its path in projectFile, its name in properties under PROJECT_KEY).
 */
public class StartupDialog extends JDialog implements ActionListener {
	public static final String PROJECT_KEY = "project";

	public boolean proceed = false;
	public boolean readOnly = false;

	protected JList<String> projectList;
	protected JCheckBox readOnlyBox = new JCheckBox("read only");
	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");

	public StartupDialog(boolean readOnly) {
		this(null, "", readOnly);
	}

	public StartupDialog(Component owner, String title) {
		this(owner, title, false);
	}

	/** Builds the dialog and shows it until OK or cancel. */
	protected StartupDialog(Component owner, String title, boolean readOnly) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner), title, Dialog.ModalityType.APPLICATION_MODAL);
		try {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			String[] names = new File(AppContext.getDataDir()).list((dir, name) -> new File(dir, name).isDirectory());
			if (names == null) names = new String[0];
			Arrays.sort(names);
			projectList = new JList<String>(names);
			projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (names.length > 0) projectList.setSelectedIndex(0);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(projectList), BorderLayout.CENTER);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(readOnlyBox);
			buttons.add(okButton);
			buttons.add(cancelButton);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			setSize(400, 400);
			readOnlyBox.setSelected(readOnly);
			setLocationRelativeTo(owner);
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** Takes the selected project: false when none is selected. */
	public boolean accept() {
		String name = projectList.getSelectedValue();
		if (name == null) return false;
		proceed = true;
		readOnly = readOnlyBox.isSelected();
		AppContext.getInstance().properties.put(PROJECT_KEY, name);
		AppContext.getInstance().projectFile = new File(AppContext.getDataDir(), name).getPath();
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == okButton && !accept()) return;
			dispose();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
