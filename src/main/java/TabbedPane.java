import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** A tabbed pane whose pages are added by title. */
public class TabbedPane extends JTabbedPane {
	public void addPage(String title, JComponent page) {
		addTab(title, page);
	}
}
