import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/** ToolsMenu2's open item, fired through its actionPerformed. */
public class EntryMenuTest {

	@Test
	public void openShowsTheProjectsEntries() throws Exception {
		File home = Files.createTempDirectory("entries").toFile();
		// user.home is set before the project is registered and stays changed for the rest of the
		// JVM run.
		System.setProperty("user.home", home.getPath());
		AppContext2.getInstance().registerProject("entries");
		new File(AppContext2.getInstance().getBasePath(), "lines.csv").createNewFile();
		Desktop desktop = new Desktop();
		AppContext.getInstance().getScriptHost().setDesktop(desktop);
		ToolsMenu2 menu = new ToolsMenu2(new JMenuBar());
		// Fired directly with openItem as source; no menu is ever shown.
		menu.actionPerformed(new ActionEvent(menu.openItem, ActionEvent.ACTION_PERFORMED, ""));
		// The open item is expected to have added the desktop's first frame, a ContentFrame
		// holding a ToolWindow.
		ToolWindow window = (ToolWindow) ((ContentFrame) desktop.getAllFrames()[0]).getContent();
		assertTrue(window.entries.contains("lines.csv"));
	}
}
