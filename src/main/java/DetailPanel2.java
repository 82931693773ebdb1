import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The details of one data file: its size figures, its text header (ByteViewPanel) and its
 * record headers (DataViewer). load() shows another file.
 */
public class DetailPanel2 extends JPanel {
	protected HeaderFormat format;
	protected JLabel infoLabel = new JLabel(" ");
	protected JTabbedPane tabs = new JTabbedPane();

	public DetailPanel2(Branch branch, HeaderFormat format) {
		super(new BorderLayout());
		this.format = format;
		add(infoLabel, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		load(branch);
	}

	public void load(Branch branch) {
		try {
			// Shown as "file: records x samples / interval".
			infoLabel.setText(branch.getFile() + ": " + branch.getRecordCount() + " x " + branch.getSampleCount()
				+ " / " + branch.getSampleInterval());
			// Tabs are rebuilt from scratch, so load() can switch to another file.
			tabs.removeAll();
			tabs.addTab("text", new ByteViewPanel(branch));
			tabs.addTab("headers", new DataViewer(branch, format, false));
			// Listeners hear of the file only when the branch is valid.
			if (branch.isValid()) branch.getNotifier().notifyListeners(branch, branch.getFile());
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
