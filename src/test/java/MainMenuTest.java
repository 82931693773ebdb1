/*
 * Fires MainMenu's items by calling actionPerformed with each item as the event source, against a
 * Desktop set as the shared script host's desktop. Widget items are checked by the class of each
 * opened frame's content. Reset is checked by the arranged frame sizes and positions, and dialog
 * items by polling the open windows. The toggle is checked by the static option flag and the
 * item's state. One test shows the desktop in a real frame so that iconifying and closing widgets
 * can be checked against the notifier's listener list.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** MainMenu's items, fired through its actionPerformed. */
public class MainMenuTest {
	MainMenu menu = new MainMenu(new JMenuBar());
	Desktop desktop = new Desktop();

	/**
	 * JUnit makes a new instance for each test by default, so each test gets its own menu and
	 * desktop, installed here on the script host that all tests share.
	 */
	MainMenuTest() {
		AppContext.getInstance().getScriptHost().setDesktop(desktop);
		desktop.setSize(800, 600);
	}

	void fire(Object item) {
		menu.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void widgetItemsOpenTheirWidgetsAndResetArrangesThem() {
		Object[][] items = { { menu.overviewItem, OverviewWidget.class }, { menu.histogramItem, PickHistogramWidget.class },
				{ menu.delayTimeItem, SolutionStacksWidget_DelayTime.class }, { menu.delayModelItem, DelayTimeModelWidget.class },
				{ menu.delayProfileItem, DelayTimeModelProfileWidget.class },
				{ menu.velocitySliceItem, WeatherVelocity_DefineUsingSliceWidget.class } };
		for (Object[] item : items) {
			fire(item[0]);
			boolean open = false;
			// A widget counts as open only if some frame's content is exactly the expected class;
			// a subclass would not match.
			for (javax.swing.JInternalFrame frame : desktop.getAllFrames())
				open |= ((ContentFrame) frame).getContent().getClass() == item[1];
			assertTrue(open, item[1].toString());
		}
		fire(menu.resetItem);
		// The desktop is 800 by 600 from the constructor; after reset the first frame is 400 wide
		// and the first two frames start at different x.
		assertEquals(400, desktop.getAllFrames()[0].getWidth());
		assertNotEquals(desktop.getAllFrames()[0].getX(), desktop.getAllFrames()[1].getX());
	}

	@Test
	public void closedWidgetsStopListeningAndRestoredOnesCatchUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("widgets").toString());
		AppContext2.getInstance().registerProject("widgets");
		JFrame window = new JFrame();
		window.add(desktop);
		window.setSize(800, 600);
		// The frame is made visible on the event thread and waited for, so the internal frames are
		// showing before the setIcon and close actions below run.
		SwingUtilities.invokeAndWait(() -> window.setVisible(true));
		try {
			fire(menu.histogramItem);
			fire(menu.delayTimeItem);
			fire(menu.velocitySliceItem);
			ContentFrame toolFrame = AppContext.getInstance().getScriptHost().openWidget(ToolWindow.class.getName(), "", "", true);
			ToolWindow tool = (ToolWindow) toolFrame.getContent();
			Preview listening = AppContext2.getInstance().notifier;
			// The file is created after the tool has opened, so the tool's entries can only hold
			// it if they are refreshed later, which the check after restoring covers.
			new File(AppContext2.getInstance().getBasePath(), "added.csv").createNewFile();
			toolFrame.setIcon(true);
			assertFalse(listening.listeners.contains(tool));
			toolFrame.setIcon(false);
			assertTrue(listening.listeners.contains(tool));
			assertTrue(tool.entries.contains("added.csv"));
			for (JInternalFrame frame : desktop.getAllFrames()) {
				frame.doDefaultCloseAction();
				assertFalse(listening.listeners.contains(((ContentFrame) frame).getContent()));
			}
		} finally {
			window.dispose();
		}
	}

	@Test
	public void toggleFlipsTheOption() {
		boolean before = AppContext.optionEnabled;
		fire(menu.toggleItem);
		assertEquals(!before, AppContext.optionEnabled);
		assertEquals(!before, menu.toggleItem.getState());
	}

	@Test
	public void dialogItemsOpenTheirDialogs() throws Exception {
		Object[][] items = { { menu.statsItem, StatsDialog.class }, { menu.configItem, ConfigDialog.class },
				{ menu.prefsItem, ChoiceDialog.class }, { menu.exportItem, ExportDialog.class } };
		for (Object[] item : items) {
			// The item is fired on the event thread with invokeLater, since a modal dialog would
			// block a direct caller; the loop then polls every 50 ms, up to 100 times (about 5 s),
			// for a showing window of exactly the expected class.
			SwingUtilities.invokeLater(() -> fire(item[0]));
			Window shown = null;
			for (int i = 0; i < 100 && shown == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w.isShowing() && w.getClass() == item[1]) shown = w;
			}
			assertNotNull(shown, item[1].toString());
			assertTrue(((javax.swing.JDialog) shown).getContentPane().getComponentCount() > 0);
			Window dialog = shown;
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
