/*
 * Tests how the project window's workspace ties together its layer table, its project settings tab
 * and its maps' crosshair. A single window and project are opened once for the whole class and
 * shared by every test. The project is imported through the workspace's own import button, using a
 * properties file that declares two layers. The tests then read and drive the window's Swing
 * components directly, on or off the event thread as each case needs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parts the project window's workspace joins: the layer table, the settings tab and the maps' crosshair. */
class WorkspaceJoinsTest {
	@TempDir
	static File home;
	static JFrame frame;
	static ProjectWorkspace workspace;
	static DbConnector db;

	/** the program's connection, a GLI project window, and a two-layer project opened with the workspace's import button */
	@BeforeAll
	static void openProject() throws Exception {
		// The connection exists before the project window is built; the settings tab test expects
		// this very instance as its panel's data provider.
		db = new DbConnector("jdbc:h2:mem:workspacejoins");
		frame = StartAndImportTest.openGliProject(home);
		workspace = (ProjectWorkspace) ((ProjectWindow) frame).tabs.getComponentAt(0);
		File settings = new File(home, "model.properties");
		Files.write(settings.toPath(), "layers=2\n".getBytes());
		// The chooser handler must be registered before the click, since the import dialog opens
		// during doClick.
		StartAndImportTest.whenShown(JDialog.class, dialog -> StartAndImportTest.chooseFile(dialog, settings));
		workspace.importButton.doClick();
	}

	@AfterAll
	static void close() {
		frame.dispose();
		db.close();
		// Resets the shared context's database after the connection is closed, so later test
		// classes start without it.
		AppContext2.getInstance().setDatabase(null);
	}

	@Test
	void layerTableShowsTheProjectsLayers() {
		Project2 project = workspace.project;
		assertEquals(2, project.getLayerCount());
		assertEquals(2, workspace.layerTable.getRowCount());
		assertEquals(project.getLayer(1).getName(), workspace.layerTable.getValueAt(1, 0));
		// Column 6 holds the layer object itself rather than text, and the button cell works on
		// that object.
		assertSame(project.getLayer(1), workspace.layerTable.getValueAt(1, 6));
	}

	@Test
	void layerCellIsAButtonThatOpensTheLayersSettings() throws Exception {
		JTable table = workspace.layerTable;
		assertTrue(table.getCellRenderer(0, 6) instanceof ButtonCellRenderer);
		assertTrue(table.getCellEditor(0, 6) instanceof CheckBoxCellEditor);
		// Fills the name prompt's text field and confirms it when the dialog appears, so the modal
		// prompt closes without a person.
		StartAndImportTest.whenShown(JDialog.class, dialog -> {
			JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
			textField(pane).setText("Weathering");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// The click opens a modal dialog, so it runs later on the event thread and this thread
		// stays free to poll.
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(0, 6);
			((JButton) table.getEditorComponent()).doClick();
		});
		// Polls up to 200 times at 50 ms, about 10 seconds, until the renamed layer reaches the
		// table.
		for (int i = 0; i < 200 && !"Weathering".equals(table.getValueAt(0, 0)); i++) Thread.sleep(50);
		assertEquals("Weathering", workspace.project.getLayer(0).getName());
		assertEquals("Weathering", table.getValueAt(0, 0));
	}

	/**
	 * Depth-first search for the first JTextField under the container; it returns null when there
	 * is none.
	 */
	static JTextField textField(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) return (JTextField) child;
			if (child instanceof Container && textField((Container) child) != null) return textField((Container) child);
		}
		return null;
	}

	@Test
	void projectSettingsTabIsBuiltOnTheProgramsConnection() {
		JTabbedPane right = (JTabbedPane) workspace.getRightComponent();
		ProjectSettingsPanel panel = (ProjectSettingsPanel) right.getComponentAt(right.getTabCount() - 1);
		assertSame(db, panel.dataProvider);
	}

	@Test
	void crosshairFollowsThePointer() throws Exception {
		FeatureSnapPanel map = workspace.topView;
		MapSession session = map.mapView.getSession();
		assertTrue(session.chart.getMarkers().stream().anyMatch(m -> m.drawable == map.crosshair));
		double[] expected = new double[4];
		// Reading the expected world position, dispatching the move and reading the crosshair all
		// happen on the event thread, in that order, at pixel (40, 30).
		SwingUtilities.invokeAndWait(() -> {
			expected[0] = session.viewport.toWorldX(40);
			expected[1] = session.viewport.toWorldY(30);
			session.dispatchEvent(new MouseEvent(session, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 40, 30, 0, false));
			expected[2] = map.crosshair.xScale;
			expected[3] = map.crosshair.yScale;
		});
		assertEquals(expected[0], expected[2], 1e-9);
		assertEquals(expected[1], expected[3], 1e-9);
		// JUnit's delta comparison treats NaN as equal to NaN, so the crosshair values are also
		// checked to be finite.
		assertTrue(Double.isFinite(expected[2]) && Double.isFinite(expected[3]));
	}
}
