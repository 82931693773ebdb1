/*
 * Fires MainMenu2's items by building ActionEvents whose source is the item field and checks three
 * effects. A refresh reaches listeners on the shared AppContext2. Loading shows the opened
 * project's record headers in a visible ToolPanel window. encodeFloat's bytes decode back to the
 * same float through FloatConverter.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import java.io.File;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MainMenu2's items, fired through its actionPerformed. */
public class MaintenanceMenuTest {
	/**
	 * Static, so one directory serves the whole class; the load test points user.home at it.
	 */
	@TempDir
	static File home;

	/**
	 * A field initializer, so each test gets a new menu.
	 */
	MainMenu2 menu = new MainMenu2(new JMenuBar());

	void fire(Object item) {
		menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void refreshTellsTheProjectsListeners() {
		Object[] heard = new Object[1];
		AppContext2.getInstance().addListener((source, data) -> heard[0] = source);
		fire(menu.refreshItem);
		assertSame(AppContext2.getInstance(), heard[0]);
	}

	@Test
	public void loadShowsTheRecordHeadersOfTheOpenedProject() throws Exception {
		System.setProperty("user.home", home.getPath());
		File folder = new File(AppContext.getDataDir(), "survey");
		folder.mkdirs();
		StartAndImportTest.writeData(new File(folder, "line.sgy"), 2);
		// The project is opened, and the window this returns is disposed right away; loadItem then
		// acts on that open project.
		ProjectLauncher.openProject("survey").dispose();
		fire(menu.loadItem);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ToolPanel && frame.isVisible()) {
				assertEquals("trace", ((ToolPanel) frame).view.getColumnName(0));
				assertEquals(2, ((ToolPanel) frame).view.getValueAt(1, 0));
				frame.dispose();
				return;
			}
		}
		fail("no table window");
	}

	@Test
	public void floatTestReadsBackWhatItWrites() {
		byte[] word = new byte[4];
		float[] value = new float[1];
		// The tolerance grows with the value (|f| * 1e-6, close to float precision), and the
		// values cover a small number, a negative one with a fraction and a large one.
		for (float f : new float[] { 0.001f, 1f, -118.625f, 1.0e7f }) {
			menu.encodeFloat(f, word);
			FloatConverter.toFloats(word, value);
			assertEquals(f, value[0], Math.abs(f) * 1e-6);
		}
	}
}
