/*
 * Opens modules and widgets the way a user would and inspects the views they build. The
 * spectrogram module's settings dialog is run from the Processing menu. The delay-time profile
 * widget is dragged with the mouse. Header settings text is parsed by SegyParams. The first two
 * tests find their components by walking open windows, desktop frames or content-pane children
 * instead of holding direct references.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Views the modules and widgets build for themselves: the spectrogram module's preview after a run from the Processing menu, the profile widget's section, the import's header settings. */
public class ModuleViewsTest {

	/**
	 * Static temporary directory used as the home of the project the spectrogram test opens.
	 */
	@TempDir
	static File home;

	@Test
	void spectrogramRunFromTheProcessingMenuKeepsTheProcessedRecordsInItsPreview() throws Exception {
		// Preferences go to a temporary file removed when the JVM exits, and the store is cleared,
		// so settings from earlier runs do not carry over.
		Prefs.file = File.createTempFile("modules", ".properties");
		Prefs.file.deleteOnExit();
		Prefs.store.clear();
		JFrame frame = StartAndImportTest.openGliProject(home);
		JMenu processing = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if ("Processing".equals(frame.getJMenuBar().getMenu(i).getText())) processing = frame.getJMenuBar().getMenu(i);
		// The item index is the module's position in PluginRegistry.MODULES, which relies on the
		// Processing menu listing the modules in that order.
		processing.getItem(Arrays.asList(PluginRegistry.MODULES).indexOf("SpectrogramModule")).doClick();
		JDialog settings = null;
		// The last showing JDialog found is taken as the module's settings dialog.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) settings = (JDialog) w;
		SpectrumPanel shown = null;
		JButton run = null;
		// The first content-pane child holds the preview panel; every child of the second is cast
		// to JButton to find "Run".
		for (Component c : ((JComponent) settings.getContentPane().getComponent(0)).getComponents())
			if (c instanceof SpectrumPanel) shown = (SpectrumPanel) c;
		for (Component c : ((JComponent) settings.getContentPane().getComponent(1)).getComponents())
			if ("Run".equals(((JButton) c).getText())) run = (JButton) c;
		// the run shows its progress window until the job ends
		run.doClick();
		settings.dispose();
		frame.dispose();
		// The preview keeps the three processed records, each with a 4-point spectrum.
		assertEquals(3, shown.source.size());
		assertEquals(4, shown.source.getRecord(0).getSpectrum().getLength());
	}

	@Test
	void profileWidgetFramesTheDraggedLine() {
		MainMenu menu = new MainMenu(new JMenuBar());
		Desktop desktop = new Desktop();
		AppContext.getInstance().getScriptHost().setDesktop(desktop);
		// The widget opens as an internal frame on the desktop set on the script host just above.
		menu.actionPerformed(new ActionEvent(menu.delayProfileItem, ActionEvent.ACTION_PERFORMED, ""));
		DelayTimeModelProfileWidget widget = null;
		for (javax.swing.JInternalFrame frame : desktop.getAllFrames())
			if (((ContentFrame) frame).getContent() instanceof DelayTimeModelProfileWidget)
				widget = (DelayTimeModelProfileWidget) ((ContentFrame) frame).getContent();
		MapSession map = widget.plotPanel.getSession();
		// Press at (10,10), drag to (30,20), release at (50,40), all with button 1: a drag, not a
		// click.
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 30, 20, 0, false, 0));
		map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 40, 1, false, MouseEvent.BUTTON1));
		ScalarGridLayer section = null;
		for (Marker2 m : map.chart.getMarkers())
			if (m.drawable instanceof ScalarGridLayer)
				section = (ScalarGridLayer) m.drawable;
		assertNotNull(section);
		DragLineTool line = widget.delayInputModel;
		assertFalse(line.isClick);
		// The section's bounds are exactly the dragged line's start and end in model coordinates.
		assertArrayEquals(new double[] { line.startModelX, line.startModelY, line.endModelX, line.endModelY },
				new double[] { section.minX, section.minY, section.maxX, section.maxY });
		assertNotEquals(section.minX, section.maxX);
	}

	@Test
	void headerSettingsAreNamedValues() {
		ColumnDefinitions defaults = new ColumnDefinitions();
		defaults.initDefaults();
		SegyParams params = new SegyParams();
		// The default headers as text, then a "Header" line and a "header" line whose names differ
		// only in case.
		params.settings.put(SegyParams.HEADER, HeaderFormat.toText(defaults) + "Header,Unit=m\nheader,scale=0.5\n");
		ColumnDefinitions columns = params.getDefinitions();
		// Lookups ignore case: "header"/"unit" finds Unit=m, and "HEADER"/"Scale" finds scale=0.5.
		assertEquals("m", columns.getText("header", "unit"));
		assertEquals(0.5, columns.getNumber("HEADER", "Scale"));
		// The value is stored under the lower-case key "header/scale" as a NamedValue that points
		// back to its owner.
		Object kept = columns.values.get("header/scale");
		assertTrue(kept instanceof NamedValue);
		assertSame(columns, ((NamedValue) kept).m_command);
	}
}
