/*
 * Tests the project model and the workspace's dialogs without showing a project window. Before
 * each test, the shared application context gets a primary table with two points and a secondary
 * table with one point. Each point carries X, Y, the base of layer 0 and the velocities of layers
 * 0 and 1, and a fresh project is built in the temporary home. The tests cover layer travel-time
 * profiles, model bindings, the value dialog limited to a zone drawn on a map, the analysis
 * wizard, the run setup dialog, the settings panel's map selection, and the calibrator with its
 * data set store. Some tests run dialogs on the event thread and poll from the test thread for the
 * results.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WorkspaceTest {

	@TempDir
	File home;

	Project2 project;
	DataTable primary, secondary;

	/** two layers (Velocity0/1, the base of layer 0 in Layer0) at two primary points and one secondary point */
	@BeforeEach
	public void setUp() {
		// Points user.home at this test's temporary folder, so anything resolved against the home
		// folder stays inside it.
		System.setProperty("user.home", home.getPath());
		AppContext2 context = AppContext2.getInstance();
		primary = table(context.createPrimaryTable(), new double[][] { { 0, 0, -10, 500, 2000 }, { 100, 0, -20, 500, 2000 } });
		secondary = table(context.createSecondaryTable(), new double[][] { { 50, 10, -15, 500, 2000 } });
		// The context is a singleton shared by all tests, so its shape's coordinates are reset
		// before each one.
		AppContext2.getInstance().getShape().xCoords = null;
		project = new Project2(home.getPath());
	}

	/**
	 * Adds the five columns in the order each row's values are given, then appends one row per
	 * array, setting cells by column index.
	 */
	static DataTable table(DataTable t, double[][] rows) {
		String[] names = { "X", "Y", "Layer0", "Velocity0", "Velocity1" };
		for (String n : names) t.addColumn(n, DataType.Double);
		for (double[] row : rows) {
			int r = t.addRow();
			for (int c = 0; c < row.length; c++) t.setValue(r, c, row[c]);
		}
		return t;
	}

	static double value(DataTable t, int row, String column) {
		return t.getDouble(row, t.getColumnIndex(column));
	}

	@Test
	public void layerProfileGivesTheLayerTravelTimes() throws Exception {
		assertEquals(2, project.getLayerCount());
		LayerProfile profile = new LayerProfile(project);
		profile.ProfileName = "Statics";
		// Layer 0 thicknesses are 10, 20 and 15. For the first point, 10/500 s is 20 ms and
		// 10/2000 s is 5 ms, so the result is -15.
		profile.compute();
		// -(h / v0 - h / v1) in ms for the thickness h of layer 0
		assertEquals(-15.0, value(primary, 0, "Statics"), 1e-4);
		assertEquals(-30.0, value(primary, 1, "Statics"), 1e-4);
		assertEquals(-22.5, value(secondary, 0, "Statics"), 1e-4);

		// With zero mean, the mean -22.5 is subtracted: -15 becomes 7.5 and -22.5 becomes 0.
		profile.OffMode = OffsetMode.ZeroMean;
		profile.compute();
		assertEquals(7.5, value(primary, 0, "Statics"), 1e-4);
		assertEquals(0.0, value(secondary, 0, "Statics"), 1e-4);
	}

	@Test
	public void layerProfileFailsWhenALayerHasNoVelocities() throws Exception {
		// Declares a third layer that has no Velocity2 column, which should make the profile
		// computation throw.
		Files.write(new File(home, "project.properties").toPath(), "layers=3\n".getBytes());
		LayerProfile profile = new LayerProfile(new Project2(home.getPath()));
		profile.ProfileName = "Statics";
		assertThrows(Exception.class, profile::compute);
	}

	@Test
	public void modelBindingReadsAndWritesItsColumn() throws Exception {
		ModelBinding elevation = project.getLayer(0).bind(Attribute.Elevation);
		assertEquals("Layer0", elevation.getKey());
		// The binding reads Layer0: primary row 1 holds -20 and the single secondary point holds
		// -15.
		assertEquals(-20.0, elevation.primaryValue(1), 0.0);
		assertEquals(-15.0, elevation.secondaryValue(0), 0.0);
		assertEquals(1, elevation.toPrimaryIndex(1));
		elevation.setPrimaryValue(1, -25.0);
		assertEquals(-25.0, value(primary, 1, "Layer0"), 0.0);
		CoordBuffer all = elevation.names();
		// The range covers all three points after the edit: -10, -25 and -15.
		assertEquals(-25.0, all.getMin(), 0.0);
		assertEquals(-10.0, all.getMax(), 0.0);

		// without a column the binding keeps its values to itself
		ModelBinding missing = project.getLayer(1).bind(Attribute.Elevation);
		// Layer 1 has no base column, yet the value set here is read back, while the primary table
		// gains no Layer1 column.
		missing.setPrimaryValue(0, 7.0);
		assertEquals(7.0, missing.primaryValue(0), 0.0);
		assertFalse(primary.hasColumn("Layer1"));
	}

	@Test
	public void valueDialogSetsALayerValueInsideTheZoneDrawnOnTheMapAndEverywhereWithoutOne() throws Exception {
		// the zone drawn with the workspace map's polygon tool: four corners, a double click ends it
		FeatureSnapPanel map = new FeatureSnapPanel(false, true);
		// The rectangle spans x from -10 to 60 and y from -10 to 20. The fifth press repeats the
		// last corner with a click count of 2 to close it.
		double[][] corners = { { -10, -10 }, { 60, -10 }, { 60, 20 }, { -10, 20 }, { -10, 20 } };
		for (int i = 0; i < corners.length; i++) {
			InputState state = new InputState();
			state.validity = EventType2.MousePressed;
			state.worldX = corners[i][0];
			state.worldY = corners[i][1];
			// The first four presses use a click count of 1; only the last one is a double click.
			state.mouseEvent = new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, i < 4 ? 1 : 2, false, MouseEvent.BUTTON1);
			map.polygonTool.handleEvent(state);
		}
		assertTrue(AppContext2.getInstance().getShape().isValid());
		ModelBinding velocity = project.getLayer(1).bind(Attribute.Velocity);
		// Points (0,0) and (50,10) lie inside the zone and take 2500, while (100,0) lies outside
		// and keeps 2000.
		setValue(velocity, "2500");
		assertEquals(2500.0, value(primary, 0, "Velocity1"), 0.0);
		assertEquals(2500.0, value(secondary, 0, "Velocity1"), 0.0);
		assertEquals(2000.0, value(primary, 1, "Velocity1"), 0.0);

		AppContext2.getInstance().getShape().clear();
		// With the shape cleared there is no zone, so the value reaches every point, including
		// (100,0).
		setValue(velocity, "3000");
		assertEquals(3000.0, value(primary, 1, "Velocity1"), 0.0);
	}

	/** what the workspace does when a layer's value is edited: the dialog, then its results to the project */
	void setValue(ModelBinding velocity, String text) {
		ValueDialog dialog = new ValueDialog(velocity, project);
		dialog.valueField.setText(text);
		dialog.okButton.doClick();
		assertTrue(dialog.isAccepted());
		project.applyValue(dialog.getResults(), project.getLayer(1), velocity, dialog.getValue());
	}

	@Test
	public void workspaceRunsTheLayerProfileWizard() throws Exception {
		ProjectWorkspace workspace = new ProjectWorkspace();
		workspace.setProject(project);
		SwingUtilities.invokeLater(workspace::runAnalysis);
		// runAnalysis shows the wizard from a later event-thread call, so the test thread waits
		// for it to appear.
		WizardDialog wizard = (WizardDialog) waitForDialog(WizardDialog.class);
		// Names the result Delay, skips one step, sets the model range to 1000, then finishes, all
		// on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			StepOne first = (StepOne) ((LabeledComponent) wizard.steps.get(0)).component;
			first.nameField.setText("Delay");
			wizard.next();
			wizard.next();
			ModelPanel model = (ModelPanel) ((LabeledComponent) wizard.steps.get(2)).component;
			model.rangeField.setText("1000");
			wizard.next();
			wizard.finish();
		});
		// Polls for up to about 5 seconds, since the wizard's result reaches the project
		// asynchronously.
		for (int i = 0; i < 100 && !"Delay".equals(project.getName()); i++) Thread.sleep(50);
		assertEquals("Delay", project.getName());
		// The Delay column holds the same -15 that the default layer profile gives for the first
		// point.
		assertEquals(-15.0, value(primary, 0, "Delay"), 1e-4);
	}

	@Test
	public void runSetupDialogSubmitsTheModel() {
		AppContext2.getInstance().registerProject("survey");
		RunSetupDialog dialog = new RunSetupDialog(ModelType.FWI3D, AcquisitionType.Linear);
		dialog.pointsField.setText("10");
		dialog.gridField.setText("50");
		dialog.stepField.setText("500");
		dialog.velocityField.setText("1500");
		dialog.thresholdField.setText("3000");
		dialog.nameField.setText("first model");
		// the dialog's layout constraints are hidden strings: it is built up to its OK button but not shown
		dialog.submit();
		assertTrue(dialog.confirmed);
		ChartData model = AppContext2.getInstance().getChartData();
		// Nx matches the 10 points. Profile sample 0 holds the 1500 velocity, and sample 10 of 11
		// holds the 3000 threshold.
		assertEquals(10, model.getNx());
		assertEquals(11, model.getNz());
		assertEquals(1500.0f, model.getProfiles()[0][0][0], 0.0f);
		assertEquals(3000.0f, model.getProfiles()[0][0][10], 0.0f);
	}

	@Test
	public void projectSettingsPanelMapsTheQueryAndActivatesAClickedPoint() throws Exception {
		DataTable wells = new MemTable();
		table(wells, new double[][] { { 0, 0, -10, 500, 2000 }, { 100, 50, -20, 500, 2000 } });
		// A minimal connection that offers the wells table's columns and answers every query with
		// that same table.
		BaseConnection db = new BaseConnection() {
			public ArrayList<String> getColumnNames(String table) {
				return wells.getColumnNames();
			}

			public DataTable query(String table, String sql, DefaultStyle style) {
				return wells;
			}
		};
		ProjectSettingsPanel panel = new ProjectSettingsPanel(db, "wells", null);
		panel.firstCombo.setSelectedName("X");
		panel.secondCombo.setSelectedName("Y");
		panel.thirdCombo.setSelectedName("Layer0");
		panel.applyButton.doClick();
		MapSession map = panel.mapView.getSession();
		// The map is sized and painted once before the viewport's scale and offset are read.
		map.setSize(200, 200);
		map.paint(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());

		ArrayList<Object> activated = new ArrayList<Object>();
		EventBus.getInstance().register((type, source, data) -> {
			if (type == EventType.ItemActivated && source == panel) activated.add(data);
		});
		Viewport2 view = map.viewport;
		// Converts the second well's world position (100, 50) to pixels with the viewport's scale
		// and offset, as if the pointer had been pressed there.
		panel.selectionTarget.pressX = (int) (100 * view.getScaleX() + view.getOffsetX());
		panel.selectionTarget.pressY = (int) (50 * view.getScaleY() + view.getOffsetY());
		panel.onChange(panel.selectionTarget, null);
		// The activated item is the clicked well's row index, 1.
		assertEquals(1, activated.get(0));
	}

	@Test
	public void calibratorKeepsCorrectionsIncreasingAndStoresDataSets() throws Exception {
		File definitions = new File(home, "calibration");
		Files.write(definitions.toPath(), "set\n1\n2\n".getBytes());
		ModelCalibrator calibrator = new ModelCalibrator(definitions.getPath(), AppContext2.getInstance());
		DataTable t = new MemTable();
		int[] c = new int[3];
		for (int i = 0; i < 3; i++) c[i] = t.addColumn(DefaultStyle.thicknessCorrectionLabel(i), DataType.Double);
		t.addRow();
		t.setValue(0, c[0], 5.0);
		t.setValue(0, c[1], 5.5);
		t.setValue(0, c[2], 9.0);
		// With corrections 5, 5.5 and 9, the pass returns true, lifts the middle value to 6.0 and
		// leaves 9.0 unchanged.
		assertTrue(calibrator.forwardPass(t));
		assertEquals(6.0, t.getDouble(0, c[1]), 0.0);
		assertEquals(9.0, t.getDouble(0, c[2]), 0.0);

		DataSet set = new DataSet();
		int offset = set.getSchema().addColumn("header", "offset", DataType.Double);
		Record record = set.addRecord();
		record.getValues().setDouble(offset, 12.5);
		record.getTrace().setValues(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, 10);
		String file = new File(home, "set.bin").getPath();
		// Written with the arguments 8, 20 and 1, the ten-sample trace reads back as the four
		// samples 3 to 6, starting at 8.0, with its header offset intact.
		calibrator.getStore().write(file, set, 8.0f, 20.0f, 1);
		DataSet back = calibrator.getStore().read(file);
		assertEquals(12.5, back.get(0).getValues().getDouble(offset), 0.0);
		float[] samples = new float[back.get(0).getTrace().getLength()];
		back.get(0).getTrace().copyTo(samples);
		assertArrayEquals(new float[] { 3, 4, 5, 6 }, samples, 1e-3f);
		assertEquals(8.0f, back.get(0).getTrace().getStart(), 0.0f);

		assertThrows(Exception.class, () -> new ModelCalibrator("", AppContext2.getInstance()));
	}

	/**
	 * Polls open windows up to 200 times at 50 ms, so it must not run on the event thread. For
	 * plain JDialogs, it only accepts one whose content holds a JOptionPane.
	 */
	static Window waitForDialog(Class<?> kind) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (kind.isInstance(w) && w.isShowing() && (kind != JDialog.class || ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + kind.getName() + " showed");
	}
}
