import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The Animator steps, each driven by the runner (runPass) over the entries of a DataView. */
public class StepTest {

	/** Tables of points (column x, y): the primary and the secondary table of a view. */
	static DataTable points(double[][] xy) {
		DataTable t = new DataTable();
		int x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double);
		for (double[] p : xy) {
			int r = t.addRow();
			t.setDouble(r, x, p[0]);
			t.setDouble(r, y, p[1]);
		}
		return t;
	}

	/** A view over the rows of table joining primary and secondary rows (pairs[i] = {low, high}). */
	static DataView view(DataTable2 table, DataTable primary, DataTable secondary, int[][] pairs) {
		DataView v = new DataView();
		v.table = table;
		v.primaryTable = primary;
		v.secondaryTable = secondary;
		// Columns 0 and 1 are the x and y that points() adds first and second.
		v.primaryXColumn = v.secondaryXColumn = 0;
		v.primaryYColumn = v.secondaryYColumn = 1;
		// Entry i joins primary row pairs[i][0] with secondary row pairs[i][1], with i as its
		// position and 0 as its last value.
		for (int i = 0; i < pairs.length; i++)
			v.add(i, pairs[i][0], pairs[i][1], i, 0);
		return v;
	}

	/**
	 * A one-column table with one row per value, in order.
	 */
	static DataTable2 column(String name, DataType type, double[] values) {
		DataTable2 t = new DataTable2();
		int c = t.addColumn(name, type);
		for (int i = 0; i < values.length; i++)
			t.setValue(t.addRow(), c, values[i]);
		return t;
	}

	@Test
	public void outlierMaskDropsValuesOffTheTrendAndUnsupportedOnes() throws Exception {
		double[] pos = new double[20], val = new double[20];
		for (int i = 0; i < 20; i++) {
			pos[i] = i;
			// The trend is 100 + 10 i, so row 5 would be 150 and 1000 lies far off it. Row 6 keeps
			// 160 = 100 + 10 * 6.
			val[i] = i == 5 ? 1000 : 100 + 10 * i;
		}
		DataTable2 t = column("t", DataType.Float, val);
		// Both tables are null and every entry joins row 0 to row 0, so only the rows of t count.
		DataView v = view(t, null, null, new int[20][2]);
		OutlierMaskFilter f = new OutlierMaskFilter(t, "t");
		f.fit = new LocalFit(pos, val, 100);
		f.useDistanceCheck = true;
		f.runPass(v, null);
		assertEquals(1, f.maskedCount);
		// -9999 is what a masked row holds afterwards.
		assertEquals(-9999, t.getFloat(5, 0), 0);
		assertEquals(160, t.getFloat(6, 0), 0);

		// no points near a row: masked only when asked to
		OutlierMaskFilter g = new OutlierMaskFilter(t, "t");
		// An empty fit has no point near any row.
		g.fit = new LocalFit(new double[0], new double[0], 1);
		g.runPass(v, null);
		assertEquals(0, g.maskedCount);
		g.maskOnFlagA = true;
		g.runPass(v, null);
		assertEquals(19, g.maskedCount); // all but the row masked before
	}

	@Test
	public void hitCounterCountsMidpointsPerCellInsideItsLevels() throws Exception {
		// Each entry joins a point to itself, so its midpoint is that point. Two entries sit at
		// (0, 0), one at (100, 100) and one at (500, 500).
		DataTable p = points(new double[][] { { 0, 0 }, { 100, 100 }, { 500, 500 } });
		DataView v = view(new DataTable2(), p, p, new int[][] { { 0, 0 }, { 0, 0 }, { 1, 1 }, { 2, 2 } });
		DataLayer grid = new DataLayer(0, 0, 100, 100, 2, 2);
		new CellHitCounter(null, 0, 10, false, grid).runPass(v, null);
		assertEquals(2, grid.getCounts()[0][0], 0);
		assertEquals(1, grid.getCounts()[1][1], 0);
		assertEquals(0, grid.getCounts()[0][1], 0); // (500, 500) lies off the grid
		// The counts stay as the first pass left them, since nothing is counted.
		new CellHitCounter(null, 1, 10, false, grid).runPass(v, null); // level 0 is below the window
		assertEquals(2, grid.getCounts()[0][0], 0);
	}

	@Test
	public void interpolatedColumnGridsNearSamplesAndFillsBothTables() throws Exception {
		// The corners of a 100 square and its centre (50, 50).
		double[][] xy = { { 0, 0 }, { 100, 0 }, { 0, 100 }, { 100, 100 }, { 50, 50 } };
		DataTable p = points(xy);
		DataTable s = points(xy);
		// traces k-k sit at point k; the last one (0 to 3) is too long to count
		DataTable2 traces = column("v", DataType.Double, new double[] { 10, 20, 30, 40, 1000 });
		DataView v = view(traces, p, s, new int[][] { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 0, 3 } });
		InterpolatedColumn step = new InterpolatedColumn(traces, "v", "w", 100, 0, new DataLayer(0, 0, 100, 100, 2, 2));
		step.runPass(v, null);
		// The column "w" only appears in the tables after updateColumns, so it must run before the
		// lookups.
		step.updateColumns();
		int w = p.getColumnIndex("w");
		// Point 0 has its own sample, so it takes that value, 10.
		assertEquals(10, p.getDouble(0, w), 1e-9);
		// The centre is equally far from the four corner samples, so it gets their mean: (10 + 20
		// + 30 + 40) / 4 = 25.
		assertEquals(25, p.getDouble(4, w), 1e-9);
		assertEquals(25, s.getDouble(4, s.getColumnIndex("w")), 1e-9);
	}

	@Test
	public void gridBindingAssignsValuesByPrimaryAndSecondaryCell() throws Exception {
		// With the scale 0.01, primary point (100, 0) falls in cell (1, 0), the key map holds cell
		// under. Secondary point (0, 200) falls in (0, 2), which cell maps to 7.5. (300, 300)
		// falls in (3, 3), which has no value.
		DataTable p = points(new double[][] { { 100, 0 } });
		DataTable s = points(new double[][] { { 0, 200 }, { 300, 300 } });
		DataTable2 traces = column("p", DataType.Float, new double[] { -9999, -9999 });
		IntPairTable cell = new IntPairTable(1, 0);
		cell.capacity = 4;
		cell.reset();
		cell.put(0, 2, 7.5f);
		Buffer<IntPairTable> map = new Buffer<IntPairTable>();
		map.put(cell, 1, 0);
		new PropertyBinding(null, 0.01, traces, map, "p").runPass(view(traces, p, s, new int[][] { { 0, 0 }, { 0, 1 } }), null);
		assertEquals(7.5f, traces.getFloat(0, 0), 0);
		assertEquals(-9999, traces.getFloat(1, 0), 0); // no value for that secondary cell
	}

	@Test
	public void phaseBinnerBinsTheSelectionByPosition() {
		// The view is shared through the context, so it is emptied before filling and again after
		// building, leaving nothing behind for other tests.
		DataView v = AppContext2.getInstance().getView();
		v.count = 0;
		double[] pos = { 50, 150, 160, 320 };
		for (int i = 0; i < pos.length; i++)
			v.add(i, 0, 0, pos[i], 1000 + i);
		PhaseBinner b = new PhaseBinner(new Dataset());
		// With width 100, positions 50, 150, 160 and 320 fall in bins 0, 1, 1 and 3. Bin 2 stays
		// empty, and bin 1 ends at 200.
		b.rebuild(null, 100);
		v.count = 0;
		assertEquals(4, b.bins.size()); // up to the farthest position, 100 wide
		assertEquals(200, b.bins.get(1).maximum, 0);
		assertArrayEquals(new long[] { 1001, 1002 }, b.bins.get(1).timestamps);
		assertEquals(0, b.bins.get(2).mode);
		assertArrayEquals(new long[] { 1003 }, b.bins.get(3).timestamps);
	}

	@Test
	public void triggerFiresOnceItsTargetsFinished() throws Exception {
		final ArrayList<Float> fired = new ArrayList<Float>();
		ThresholdTrigger t = new ThresholdTrigger();
		t.level = 0.5f;
		t.receiver = (channel, code, level) -> fired.add(level);
		Animator target = new Animator();
		t.targets.add(target);
		DataView v = new DataView();
		v.add(0, 0, 0, 5, 0);
		t.runPass(v, null);
		assertTrue(fired.isEmpty()); // the target has not run
		// The trigger fires only once its target has run a pass.
		target.runPass(new DataView(), null);
		t.runPass(v, null);
		assertEquals(1, fired.size());
		t.checkLimit = true; // only the first run may fire
		t.runPass(v, null);
		assertEquals(1, fired.size());
		t.checkRange = true; // inside the range it fires whatever the checks say
		t.rangeMax = 10;
		t.runPass(v, null);
		assertEquals(2, fired.size());
	}
}
