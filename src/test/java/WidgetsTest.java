/*
 * Tests several widgets and computations on synthetic inputs. These include a spherical variogram
 * fit to a simulated field, and DiffViewer's rendering of two data sets that differ in one sample.
 * They also include the JavaSeis dataset viewer over a hand-written dataset directory,
 * inverse-distance interpolation from an empty table, and a semblance task storing its peak
 * velocity. Inputs are built in memory or in temporary directories. viewerOf fills the viewer's
 * file field and fires onChange, as a user's choice would.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Random;


import org.junit.jupiter.api.Test;

public class WidgetsTest {

	@Test
	public void sphericalFitReturnsTheVariogramOfTheField() {
		// a field with a spherical covariance (sill 4, range 60) on a 24 x 24 grid, 10 apart
		int side = 24, n = side * side;
		double[] x = new double[n], y = new double[n], v = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = 10 * (i % side);
			y[i] = 10 * (i / side);
		}
		SphericalModel truth = new SphericalModel();
		truth.setParameters(0, 60, 4);
		// Cholesky factorisation of the covariance C(h) = 4 - gamma(h), filling the lower triangle
		// only. The 1e-9 added to the diagonal keeps the matrix positive definite against
		// rounding.
		double[][] l = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j <= i; j++) {
				double s = 4 - truth.gamma(Math.hypot(x[i] - x[j], y[i] - y[j])) + (i == j ? 1e-9 : 0);
				for (int k = 0; k < j; k++)
					s -= l[i][k] * l[j][k];
				l[i][j] = i == j ? Math.sqrt(s) : s / l[j][j];
			}
		}
		// The fixed seed 7 gives the same field, and so the same fit, on every run.
		Random random = new Random(7);
		double[] z = new double[n];
		for (int i = 0; i < n; i++)
			z[i] = random.nextGaussian();
		// v = L z, so the values have covariance L L^T = C, a Gaussian field with the wanted
		// variogram.
		for (int i = 0; i < n; i++)
			for (int k = 0; k <= i; k++)
				v[i] += l[i][k] * z[k];

		SphericalModel model = new SphericalModel();
		model.setData(x, y, v);
		model.fit(150, 10);
		// Wide tolerances, range ±15 and total sill ±1.2, because a single 576-point sample only
		// approximates the model.
		assertEquals(60, model.range, 15);
		assertEquals(4, model.nugget + model.sill, 1.2);
	}

	@Test
	public void diffShowsTheDifferingPoints() {
		DataSet a = new DataSet(), b = new DataSet();
		for (int i = 0; i < 10; i++) {
			float[] s = new float[50];
			a.addRecord().getTrace().setValues(s, 50);
			// The spike is written after a's record takes s and before b's record does.
			if (i == 3)
				s[20] = 1;
			b.addRecord().getTrace().setValues(s, 50);
		}
		DiffPanel panel = new DiffPanel();
		DiffViewer view = panel.diffView;
		view.setSize(200, 200);
		view.showSlot(DiffPanel.LEFT_PANE, "", a);
		view.showSlot(DiffPanel.RIGHT_PANE, "", b);
		BufferedImage left = paint(view);
		// Clicking the mode button must move the viewer to index 1. The views painted before and
		// after the click are compared pixel by pixel.
		panel.modeButton.doClick();
		assertEquals(1, view.currentIndex);
		BufferedImage right = paint(view);
		// traces 0..9 across 200 pixels, samples 4 ms apart from -2 to 198 ms down: trace 3 sample 20 covers x 60..80, y 80..84
		int differing = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if (left.getRGB(x, y) != right.getRGB(x, y)) {
					differing++;
					// Every differing pixel must fall within one pixel of the box from the comment
					// above, to allow for edge rounding.
					assertTrue(x >= 59 && x <= 81 && y >= 79 && y <= 85, x + "," + y);
				}
		assertTrue(differing > 20);
	}

	static BufferedImage paint(DiffViewer view) {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		view.paintComponent(image.getGraphics());
		return image;
	}

	static JavaSeisViewerWidget viewerOf(String path) {
		JavaSeisViewerWidget widget = new JavaSeisViewerWidget();
		widget.fileSelector.textField.setText(path); // as the field shows the dataset chosen
		widget.onChange(widget.fileSelector, path);
		return widget;
	}

	@Test
	public void datasetViewerListsTheAxesOfADataset() throws Exception {
		File dir = Files.createTempDirectory("dataset").toFile();
		FileWriter w = new FileWriter(new File(dir, org.javaseis.io.Seisio.PROPERTIES));
		// Three axes: TIME with 250 samples at delta 4, CHANNEL with 24, and SOURCE with 5 and
		// logical origin 101. Two header properties are defined, with CHANNEL read 4 bytes into
		// each header.
		w.write("dimensions=3\naxis.0.label=TIME\naxis.0.length=250\naxis.0.physicalDelta=4\n"
				+ "axis.1.label=CHANNEL\naxis.1.length=24\naxis.2.label=SOURCE\naxis.2.length=5\naxis.2.logicalOrigin=101\n"
				+ "properties=2\nproperty.0.label=SOURCE\nproperty.1.label=CHANNEL\nproperty.1.offset=4\n");
		w.close();
		// the trace headers (source, channel) of 5 frames of 24 traces
		DataOutputStream headers = new DataOutputStream(new FileOutputStream(new File(dir, org.javaseis.io.Seisio.HEADERS)));
		// DataOutputStream writes big-endian ints: the source first, then the channel 4 bytes
		// later.
		for (int frame = 0; frame < 5; frame++)
			for (int trace = 0; trace < 24; trace++) {
				headers.writeInt(101 + frame);
				headers.writeInt(trace + 1);
			}
		headers.close();
		JavaSeisViewerWidget widget = viewerOf(dir.getPath());
		// a column of row names, then one column per axis; rows: domain, label, units, length, deltas, origins
		assertEquals(4, widget.axisTable.getColumnCount());
		assertEquals("TIME", widget.axisTable.getValueAt(1, 1));
		assertEquals("SOURCE", widget.axisTable.getValueAt(1, 3));
		assertEquals("250", widget.axisTable.getValueAt(3, 1));
		assertEquals("24", widget.axisTable.getValueAt(3, 2));
		assertEquals("101", widget.axisTable.getValueAt(5, 3));
		assertEquals("4.0", widget.axisTable.getValueAt(6, 1));
		assertEquals(5, widget.axis2Combo.getItemCount());
		// the trace headers of the first frame
		assertEquals(24, widget.attributeTable.getRowCount());
		// Row 3 is the fourth trace of the first frame, so its source is 101 and its channel 4.
		assertEquals("101", widget.attributeTable.getValueAt(3, 0));
		assertEquals("4", widget.attributeTable.getValueAt(3, 1));
	}

	@Test
	public void datasetViewerShowsNothingWithoutADataset() {
		JavaSeisViewerWidget widget = viewerOf("");
		assertEquals(0, widget.gridTable.getRowCount());
		assertEquals(0, widget.axisTable.getRowCount());
	}

	@Test
	public void interpolationMarksTheRecordsMissingWhenTheTableIsEmpty() {
		SpatialInterpolationPanel panel = new SpatialInterpolationPanel();
		panel.enableCheckBox.setSelected(true);
		panel.dataTable = new MemTable();
		panel.valueColumnName = "v";
		DataSet set = new DataSet();
		set.addRecord();
		panel.applyInverseDistance(set, "z");
		// The result is looked up as column z under an empty group name in the set's schema.
		assertEquals(-9999f, set.getRecord(0).getValues().getFloat(set.getSchema().indexOf("", "z")));
	}

	@Test
	public void semblanceScanPeaksAtTheVelocityOfTheGather() throws Exception {
		// a CMP gather: 24 traces 100 m apart, one reflection at 400 ms with a moveout velocity of 2500 m/s
		final DataSet gather = new DataSet();
		for (int i = 0; i < 24; i++) {
			Record r = gather.addRecord();
			r.offset = 100 * (i + 1);
			float[] s = new float[300];
			// For the first trace at offset 100 m the moveout term is 100 * 1000 / 2500 = 40, so t
			// = sqrt(400^2 + 40^2) ≈ 402 ms.
			double t = Math.sqrt(400 * 400 + Math.pow(r.offset * 1000 / 2500.0, 2));
			for (int k = 0; k < s.length; k++) {
				// u measures time from t in units of 12 ms. (1 - 2u^2) e^(-u^2) is a Ricker-shaped
				// wavelet that peaks at 1 on t.
				double u = (4 * k - t) / 12;
				s[k] = (float) ((1 - 2 * u * u) * Math.exp(-u * u));
			}
			r.getTrace().setValues(s, s.length);
			r.getTrace().setStep(4.0f);
		}
		File dir = Files.createTempDirectory("transect").toFile();
		// An anonymous profile with a single point, whose readPoint only sets location 7. The
		// velocityField below answers that location with the gather.
		TransectProfile profile = new TransectProfile(new File(dir, "line").getPath(), 0, 0, 0, 0, 10, 5) {
			public int getPointCount() { return 1; }
			public void readPoint(int index, DataSet set) { set.setLocation(7); }
		};
		profile.axis = new Axis(new File(dir, "axis").getPath());
		SemblanceTask task = new SemblanceTask();
		task.gather = profile;
		task.velocityField = new DataSource() {
			// Any other location gets an empty DataSet.
			public DataSet lookup(int location) { return location == 7 ? gather : new DataSet(); }
		};
		task.semblanceCalc.setTauRange(0, 800);
		task.semblanceCalc.setDipStep(8);
		task.semblanceCalc.setVelocityRange(1500, 4000);
		// 26 velocities from 1500 to 4000 lie 100 m/s apart, so 2500 falls on the grid.
		task.semblanceCalc.setVelocityCount(26);
		assertTrue(task.accepts(new TaskMonitor()));
		// the velocity of highest semblance at tau 400 ms, kept in the stored axis
		Axis stored = new Axis(new File(dir, "axis").getPath());
		assertEquals(2500f, stored.values[0][50], 1e-3);
	}
}
