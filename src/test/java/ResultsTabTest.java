/*
 * Opens a GLI project once in a temporary home and keeps the window and its ResultTabbedPane for
 * all tests. The tests check that the pane's tab closes through its header button and that the
 * pane's FilterPanel run button produces selection notices. They also check that SettingsDialog's
 * format fields save into the static valueFormat, which a freshly opened dialog shows again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project window's closable Results tab with its filter tab, and SettingsDialog's value-format fields. */
class ResultsTabTest {
	@TempDir
	static File home;
	static ProjectWindow window;
	static ResultTabbedPane pane;

	@BeforeAll
	static void openProject() throws Exception {
		window = StartAndImportTest.openGliProject(home);
		// Keeps the last ResultTabbedPane among the tabs; pane stays null if there is none.
		for (Component c : window.tabs.getComponents())
			if (c instanceof ResultTabbedPane) pane = (ResultTabbedPane) c;
	}

	@AfterAll
	static void close() {
		window.dispose();
	}

	@Test
	void resultsTabClosesThroughItsHeaderButton() {
		int count = window.tabs.getTabCount();
		// The pane's tab component is cast to TabHeaderPanel. Clicking the TabCloseButton in it
		// must remove exactly one tab, the pane's own.
		TabHeaderPanel header = (TabHeaderPanel) window.tabs.getTabComponentAt(window.tabs.indexOfComponent(pane));
		for (Component c : header.getComponents())
			if (c instanceof TabCloseButton) ((TabCloseButton) c).doClick();
		assertEquals(count - 1, window.tabs.getTabCount());
		assertEquals(-1, window.tabs.indexOfComponent(pane));
	}

	@Test
	void filterTabAppliesItsFiltersThroughTheResultsSettings() {
		FilterPanel filters = null;
		for (Component c : pane.getComponents())
			if (c instanceof FilterPanel) filters = (FilterPanel) c;
		assertSame(pane.settings, filters.controller);
		int[] notices = { 0 };
		SelectionListener listener = (source, data) -> notices[0]++;
		AppContext2.getInstance().addListener(listener);
		filters.runButton.doClick();
		// The listener is taken off the notifier's list right after the click, so it counts no
		// notices from other tests.
		AppContext2.getInstance().notifier.listeners.remove(listener);
		assertTrue(notices[0] > 0);
	}

	/**
	 * Builds a new MainMenu, clicks its SettingsDialog item and returns the last SettingsDialog
	 * among all windows, or null if there is none.
	 */
	static SettingsDialog openSettings() {
		MainMenu menu = new MainMenu(new JMenuBar());
		for (Component c : menu.subMenu.getMenuComponents())
			if (c instanceof JMenuItem && "SettingsDialog".equals(((JMenuItem) c).getText())) ((JMenuItem) c).doClick();
		SettingsDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof SettingsDialog) dialog = (SettingsDialog) w;
		return dialog;
	}

	@Test
	void settingsDialogEditsTheValueFormat() {
		// the dialog stops at its hidden layout constraint before its OK button is made: save as OK would
		SettingsDialog dialog = openSettings();
		assertTrue(SwingUtilities.isDescendingFrom(dialog.formatPanel.typeCombo, dialog));
		dialog.formatPanel.valueField.setText("9");
		dialog.formatPanel.typeCombo.setSelectedIndex(2);
		dialog.formatPanel.save();
		dialog.dispose();
		// valueFormat is static, so what save stored outlives the disposed dialog. The second
		// dialog then shows "9" again in its value field.
		assertEquals(8, SettingsDialog.valueFormat.number);
		assertEquals(DataType.Float, SettingsDialog.valueFormat.type);
		SettingsDialog again = openSettings();
		assertNotSame(dialog, again);
		assertEquals("9", again.formatPanel.valueField.getText());
		again.dispose();
	}
}
