import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MainMenu's "More" submenu (MenuExtension) opens the export panel, the column picker, the confirm
 * dialog and the run-setup dialog; the run-setup dialog hands its run to TrackAlignTool and its
 * eikonal model to the velocity-slice widget. The dialogs' layout constraints are hidden strings,
 * so they show without layout and without modality, and the tests drive their parts.
 */
class MenuExtensionJoinsTest {
	@TempDir
	static File home;
	static MainMenu menu;
	static Desktop desktop = new Desktop();

	@BeforeAll
	static void openProject() {
		System.setProperty("user.home", home.getPath());
		new File(AppContext.getDataDir()).mkdirs();
		// A fresh context, so projects and runs of other tests are not seen here.
		AppContext2.instance = new AppContext2();
		AppContext2.getInstance().registerProject("runs");
		AppContext.getInstance().getScriptHost().setDesktop(desktop);
		menu = new MainMenu(new JMenuBar());
	}

	/** the runs and models set here stay out of the other tests' context */
	@AfterAll
	static void reset() {
		AppContext2.instance = new AppContext2();
	}

	/** clicks the "More" item of that name and returns what opened: the widget, or the dialog now showing */
	static Object open(String name, Class<?> kind) throws Exception {
		// Counted before the click: a widget item must add exactly one frame.
		int frames = desktop.getAllFrames().length;
		for (int i = 0; i < menu.subMenu.getItemCount(); i++) {
			JMenuItem item = menu.subMenu.getItem(i);
			// Clicked later on the event thread, so a dialog that holds the click until closed
			// does not hold the test.
			if (item != null && name.equals(item.getText())) SwingUtilities.invokeLater(item::doClick);
		}
		if (Window.class.isAssignableFrom(kind)) return WorkspaceTest.waitForDialog(kind);
		// An empty task queued behind the click returns only after the click has run.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(frames + 1, desktop.getAllFrames().length, name);
		return newest(kind);
	}

	/** the content of the frame of that kind opened last */
	static Object newest(Class<?> kind) {
		Object found = null;
		for (JInternalFrame frame : desktop.getAllFrames())
			if (kind.isInstance(((ContentFrame) frame).getContent()) && found == null) found = ((ContentFrame) frame).getContent();
		return found;
	}

	static void close(Object dialog) throws Exception {
		SwingUtilities.invokeAndWait(((Window) dialog)::dispose);
	}

	@Test
	void eachOpensFromItsItem() throws Exception {
		assertNotNull(open("ColumnPickerPanel", ColumnPickerPanel.class));
		assertNotNull(open("ExportPanel", ExportPanel.class));
		close(open("ConfirmDialog", ConfirmDialog.class));
		for (ModelType type : ModelType.values()) {
			// Each model type has its own item, named after the type, and the dialog opens set to
			// that type.
			RunSetupDialog dialog = (RunSetupDialog) open("RunSetupDialog " + type, RunSetupDialog.class);
			assertEquals(type, dialog.modelType);
			close(dialog);
		}
	}

	@Test
	void exportPanelHoldsItsGatherModeChoice() throws Exception {
		ExportPanel panel = (ExportPanel) open("ExportPanel", ExportPanel.class);
		assertTrue(SwingUtilities.isDescendingFrom(panel.mapper, panel));
		SwingUtilities.invokeAndWait(panel.mapper.shotButton::doClick);
		assertTrue(panel.mapper.isShotSelected());
	}

	@Test
	void submitHandsTheRunToTrackAlignAndTheModelToTheVelocitySlice() throws Exception {
		BasePlugin align = null;
		PluginRegistry registry = new PluginRegistry();
		for (int i = 0; i < registry.size(); i++)
			if (registry.get(i) instanceof TrackAlignTool) align = registry.get(i);
		// With no run submitted yet the module aligns a one-sample trace.
		align.consume(PluginsTest.traces(new float[] { 1f }));
		assertTrue(align.success);
		RunSetupDialog layered = (RunSetupDialog) open("RunSetupDialog Layered", RunSetupDialog.class);
		layered.nameField.setText("run1");
		// submit runs on the event thread, as a button press would.
		SwingUtilities.invokeAndWait(layered::submit);
		// the module now aligns to the dialog's run, which stops it: its layer files are unset (hidden strings)
		align.consume(PluginsTest.traces(new float[] { 1f }));
		assertFalse(align.success);

		menu.actionPerformed(new ActionEvent(menu.velocitySliceItem, ActionEvent.ACTION_PERFORMED, ""));
		WeatherVelocity_DefineUsingSliceWidget slice = (WeatherVelocity_DefineUsingSliceWidget) newest(WeatherVelocity_DefineUsingSliceWidget.class);
		// No eikonal model has been submitted yet, so there are no levels.
		assertEquals(0, slice.levelCombo.getItemCount());
		RunSetupDialog eikonal = (RunSetupDialog) open("RunSetupDialog Eikonal3D", RunSetupDialog.class);
		eikonal.nameField.setText("model1");
		SwingUtilities.invokeAndWait(eikonal::submit);
		// 250 m down in 50 m steps: 6 levels, starting at the dialog's default 3000 m/s at the top
		assertEquals(6, slice.levelCombo.getItemCount());
		assertEquals(3000.0, Double.parseDouble(slice.velocityField.getText()), 0.01);
	}
}
