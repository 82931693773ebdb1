/*
 * Tests ToolsMenu2's entry items against the shared AppContext2 singleton. One test points
 * user.home at a temporary folder, registers a project with a file in it, fires the open item and
 * finds that file in the ToolWindow put on the desktop. The other answers the modal new-entry
 * input dialog from a helper thread and expects exactly one more entry.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** ToolsMenu2's items, fired through its actionPerformed or clicked. */
public class EntryMenuTest {

	@Test
	public void openShowsTheProjectsEntries() throws Exception {
		File home = Files.createTempDirectory("entries").toFile();
		System.setProperty("user.home", home.getPath());
		AppContext2.getInstance().registerProject("entries");
		new File(AppContext2.getInstance().getBasePath(), "lines.csv").createNewFile();
		Desktop desktop = new Desktop();
		AppContext.getInstance().getScriptHost().setDesktop(desktop);
		ToolsMenu2 menu = new ToolsMenu2(new JMenuBar());
		menu.actionPerformed(new ActionEvent(menu.openItem, ActionEvent.ACTION_PERFORMED, ""));
		ToolWindow window = (ToolWindow) ((ContentFrame) desktop.getAllFrames()[0]).getContent();
		assertTrue(window.entries.contains("lines.csv"));
	}

	@Test
	public void newItemAddsTheNamedEntry() throws Exception {
		ToolsMenu2 menu = new ToolsMenu2(new JMenuBar());
		int before = AppContext2.getInstance().entries.size();
		// whenShown polls from its own thread, so it is started before doClick, which waits while
		// the modal input dialog stays open.
		StartAndImportTest.whenShown(JDialog.class, dialog -> {
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			pane.setInputValue("line2");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		menu.newItem.doClick();
		assertEquals(before + 1, AppContext2.getInstance().entries.size());
	}
}
