/*
 * Opens one GLI project in a temporary home for the whole class and drives views on it. These are
 * a record window raised by MainMenu2's load item and two widgets reached through the More menu of
 * the project window. The tests locate every component by walking the Swing component tree or the
 * AWT frame list, matching on type or label text. The shared ProjectWindow is disposed once after
 * all tests, while each record window is disposed in its own test's finally block.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record header window (MainMenu2's load item), LwrsWidget's Sequence view and DiffPanel's transect, on an opened project. */
class RecordViewsTest {
	@TempDir
	static File home;
	static ProjectWindow frame;

	@BeforeAll
	static void openProject() throws Exception {
		frame = StartAndImportTest.openGliProject(home);
	}

	@AfterAll
	static void close() {
		frame.dispose();
	}

	/** opens the widget from the More menu of the project window and returns it */
	static Component openFromMore(ProjectWindow frame, String name) {
		// Walks every menu of the bar and every MenuExtension submenu inside it, clicking each
		// item whose text equals name. A name found in several extensions is clicked once per
		// match.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof MenuExtension)
					for (Component item : ((JMenu) c).getMenuComponents())
						if (item instanceof JMenuItem && name.equals(((JMenuItem) item).getText())) ((JMenuItem) item).doClick();
		// the widget shows on the desktop of the last project window opened
		for (JInternalFrame f : AppContext.getInstance().getScriptHost().desktop.getAllFrames())
			if (((ContentFrame) f).getContent().getClass().getName().equals(name)) return ((ContentFrame) f).getContent();
		return null;
	}

	static <T> T find(Container parent, Class<T> kind) {
		for (Component c : parent.getComponents()) {
			if (kind.isInstance(c)) return kind.cast(c);
			// Depth-first search. When a subtree holds a match, the search is run a second time on
			// that subtree to return the match.
			if (c instanceof Container && find((Container) c, kind) != null) return find((Container) c, kind);
		}
		return null;
	}

	static ToolPanel openRecordWindow() {
		MainMenu2 menu = new MainMenu2(new JMenuBar());
		// The load item is fired straight into actionPerformed with the item as source. The helper
		// then returns the first visible ToolPanel in AWT's frame list, or null if none is
		// visible.
		menu.actionPerformed(new ActionEvent(menu.loadItem, ActionEvent.ACTION_PERFORMED, ""));
		for (java.awt.Frame f : java.awt.Frame.getFrames())
			if (f instanceof ToolPanel && f.isVisible()) return (ToolPanel) f;
		return null;
	}

	@Test
	void searchBarOffersTheKeyColumnsOfTheShownTable() {
		ToolPanel window = openRecordWindow();
		try {
			ValueSearchPanel search = window.search;
			// The search bar must work on the very table instance the window shows, not on a copy.
			assertSame(window.table, search.table);
			ArrayList<String> offered = new ArrayList<String>();
			for (int i = 0; i < search.comboBox.getItemCount(); i++) offered.add(search.comboBox.getItemAt(i));
			// the trace numbers 1..3 are all different, so they can be searched
			assertTrue(offered.contains("trace"), offered.toString());
			assertTrue(search.valueField.isEnabled());
		} finally {
			window.dispose();
		}
	}

	@Test
	void tracksPlotAHeaderColumnPickedFromTheirPopup() throws Exception {
		ToolPanel window = openRecordWindow();
		try {
			WaveformPanel tracks = window.tracks;
			BufferedImage image = new BufferedImage(tracks.getWidth(), tracks.getHeight(), BufferedImage.TYPE_INT_RGB);
			tracks.paintComponent(image.getGraphics());
			// The press runs through invokeAndWait, so the popup is handled on the event thread
			// and complete before its items are read.
			javax.swing.SwingUtilities.invokeAndWait(() -> tracks.mousePressed(new MouseEvent(tracks, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 30, 1, false)));
			JMenuItem traceItem = null;
			for (Component c : tracks.popupMenu.getComponents())
				if (c instanceof JMenuItem && "trace".equals(((JMenuItem) c).getText())) traceItem = (JMenuItem) c;
			assertNotNull(traceItem, "the popup offers the table's columns");
			traceItem.doClick();
			image = new BufferedImage(tracks.getWidth(), tracks.getHeight(), BufferedImage.TYPE_INT_RGB);
			tracks.paintComponent(image.getGraphics());
			// Counts pure-blue pixels in the top third of the redrawn panel. More than 50 is taken
			// as the picked column having been plotted.
			int blue = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < tracks.getHeight() / 3; y++)
					if (image.getRGB(x, y) == Color.BLUE.getRGB()) blue++;
			assertTrue(blue > 50, "the trace numbers are plotted across the records: " + blue);
		} finally {
			window.dispose();
			// Clears any menu path the popup left selected, so later tests start without an open
			// menu.
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
		}
	}

	@Test
	void sequenceViewListsTheRecordsOfItsDataSource() {
		LwrsWidget widget = (LwrsWidget) openFromMore(frame, "LwrsWidget");
		ScrollPanel records = find(widget.sequenceView, ScrollPanel.class);
		assertNotNull(records);
		// The scroll panel's model reads from the widget's own sequence controller, not from a
		// separate source.
		assertSame(widget.sequenceController, records.model.source);
		// the widget's source holds no records yet: nothing to scroll
		assertEquals(widget.sequenceController.getTable().getRowCount(), records.model.total);
		assertFalse(records.scrollBar.isEnabled());
	}

	@Test
	void diffPanelComparesTheTransectSelectedInItsList() {
		DiffPanel panel = (DiffPanel) openFromMore(frame, "DiffPanel");
		Chart transects = find(panel, Chart.class);
		assertNotNull(transects);
		// the layer folder holds no transect the program can open (hidden file mode), so the selection is none
		transects.valueChanged(new ListSelectionEvent(transects.list, 0, 0, false));
		assertSame(transects.getSelectedProfile(), panel.getReport());
		assertEquals(Color.red, panel.titleLabel.getForeground());
	}
}
