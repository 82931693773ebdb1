import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The entries of the project (ToolsMenu2's open item): the files and folders of the project folder, listed again when the project changes. */
public class ToolWindow extends JPanel implements SelectionListener {
	protected DefaultListModel<String> entries = new DefaultListModel<String>();

	public ToolWindow() {
		super(new BorderLayout());
		add(new JScrollPane(new JList<String>(entries)), BorderLayout.CENTER);
		AppContext2.getInstance().addListener(this);
		AppContext2.getInstance().listenWhileShown(this, this);
		onChange(null, null);
	}

	public void onChange(Object source, Object data) {
		entries.clear();
		for (String name : FileUtil.listFiles(AppContext2.getInstance().getBasePath(), false))
			entries.addElement(name);
	}
}
