/*
 * Builds and shows a help window in its constructor, owned by the window that holds the given
 * component, either modal across the application or modeless.
 */
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Shows the help page of a topic (topic.html in the help folder, or the topic itself when there is none). */
public class HelpDialog extends JDialog {
	public HelpDialog(Component owner, String topic, String helpFolder, boolean modal) {
		super(owner == null ? null : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner), topic,
				modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		try {
			JEditorPane page = new JEditorPane();
			page.setEditable(false);
			File file = new File(helpFolder == null ? "" : helpFolder, topic + ".html");
			// Without the page file the topic text itself is shown; a failure while loading is
			// logged and the dialog may never appear.
			if (file.isFile()) page.setPage(file.toURI().toURL());
			else page.setText(topic);
			getContentPane().add(new JScrollPane(page));
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setSize(600, 500);
			setLocationRelativeTo(owner);
			// For a modal dialog this call blocks until it is closed, so the constructor returns
			// only then.
			setVisible(true);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
