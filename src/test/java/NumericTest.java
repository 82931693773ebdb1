/*
 * Checks the numeric helpers on small cases worked by hand: an iterative solver, straight-line and
 * quadratic fits, a time-velocity curve table, piecewise-linear interpolation, a caching grid
 * sampler, kriging, grid pointer and coarsening, a polar fitting grid, range lists, comparators
 * and bin means. Most tests also give degenerate input and check the fallback the code returns: a
 * false flag, NaN, zero or -9999.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The numeric helpers of area 9: solvers, fits, interpolation and grids. */
public class NumericTest {

	@Test
	public void conjugateGradientSolvesSymmetricSystems() {
		// Symmetric, with b chosen so that x = (1, 2, 3, 4): 4 + 2 = 6, 1 + 6 + 3 = 10, 2 + 6 + 4
		// = 12, 3 + 20 = 23.
		Matrix a = new Matrix(new double[][] { { 4, 1, 0, 0 }, { 1, 3, 1, 0 }, { 0, 1, 2, 1 }, { 0, 0, 1, 5 } });
		Matrix x = MatrixSolver.solveIterative(a, new Matrix(new double[][] { { 6 }, { 10 }, { 12 }, { 23 } }));
		for (int i = 0; i < 4; i++)
			assertEquals(i + 1, x.data[i][0], 1e-9);
		// solved before the fourth step: the zero residual must end the iterations, not turn into NaN
		Matrix y = MatrixSolver.solveIterative(Matrix.identity(2), new Matrix(new double[][] { { 3 }, { 4 } }));
		assertEquals(3, y.data[0][0], 1e-12);
		assertEquals(4, y.data[1][0], 1e-12);
	}

	@Test
	public void straightLineFitsAndTheirDegenerateCases() {
		LinearRegression r = new LinearRegression();
		r.addPoint(0, 1);
		assertFalse(r.fit()); // one point is too few
		r.addPoint(1, 3);
		r.addPoint(2, 5);
		assertTrue(r.fit());
		assertEquals(2, r.slope, 1e-12);
		assertEquals(1, r.intercept, 1e-12);
		// From (0, 6) onto the line through (0, 1) with direction (1, 2): t = (0*1 + 5*2) / 5 = 2,
		// so the foot is (2, 5).
		r.estimate(0, 6); // perpendicular foot on y = 2x + 1
		assertEquals(2, r.projectedX, 1e-12);
		assertEquals(5, r.projectedY, 1e-12);

		// travel time against distance: 1000 / slope is the velocity
		LinearFitter f = new LinearFitter(null);
		// Points (0, 100) and (1000, 600) give slope 0.5 per unit, so 1000 / 0.5 = 2000, and the
		// intercept is 100.
		f.accumulate(0, 100, 1);
		f.accumulate(1000, 600, 1);
		f.solve();
		assertTrue(f.valid);
		assertEquals(2000, f.scale, 1e-6);
		assertEquals(100, f.offset, 1e-6);
		LinearFitter same = new LinearFitter(null);
		// Both samples share x = 500, so there is no spread in x and no line can be fitted.
		same.accumulate(500, 100, 1);
		same.accumulate(500, 300, 1);
		same.solve();
		assertFalse(same.valid);
	}

	@Test
	public void quadraticFitAndTooFewPoints() {
		QuadraticRegression q = new QuadraticRegression();
		for (int x = -3; x <= 3; x++)
			q.addSample(x, 0.5 - 3 * x + 5 * x * x);
		q.solve();
		assertTrue(q.solved);
		assertEquals(0.5, q.constant, 1e-9);
		assertEquals(-3, q.linear, 1e-9);
		assertEquals(5, q.quadratic, 1e-9);
		assertEquals(0.5 - 3 * 4 + 5 * 16, q.predict(4), 1e-8);
		q.reset();
		q.addSample(0, 1);
		q.addSample(1, 2);
		q.solve(); // two points leave the normal equations singular
		assertFalse(q.solved);
	}

	@Test
	public void velocityTableDerivesIntervalVelocitiesAndClampsOutsideItsRange() {
		CurveTableModel m = new CurveTableModel();
		double[][] tv = { { 0, 1500 }, { 1000, 2000 }, { 2000, 2500 } };
		for (double[] p : tv) {
			CurvePoint cp = new CurvePoint(m);
			cp.x = p[0];
			cp.y = p[1];
			m.points.add(cp);
		}
		// The yValues checked below match values at times 500 and 1500 interpolated along the
		// curve, for example 1500 + (2000 - 1500) * 0.5 = 1750.
		m.setupGrid(500, 1000, 2);
		assertTrue(m.fitted);
		assertEquals("2000", m.getValueAt(1, 2)); // Dix: sqrt((2000^2 * 1 - 1500^2 * 0) / (1 - 0))
		// Dix between the second and third points, with times in thousands: sqrt((2500² * 2 -
		// 2000² * 1) / (2 - 1)) ≈ 2958.
		assertEquals(Math.sqrt((2500.0 * 2500 * 2 - 2000.0 * 2000) / 1), m.interpolateAlt(1500), 1e-9);
		assertArrayEquals(new float[] { 1750, 2250 }, m.yValues);
		assertEquals(1500, m.interpolate(-100), 0); // before the first point: its value
		assertEquals(2500, m.interpolate(9000), 0); // past the last point: its value
		// A repeated time of 1000 breaks the increasing order, so the refit fails.
		m.points.get(2).x = 1000; // times must increase
		m.fit();
		assertFalse(m.fitted);
		assertEquals(-9999, new CurveTableModel().interpolate(10), 0);
	}

	@Test
	public void piecewiseLineIsUndefinedOutsideItsPoints() {
		Interpolator2 c = new Interpolator2(null);
		double[] x = { 0, 10, 20 }, y = { 0, 100, 400 };
		// The points are copied into the interpolator's own arrays and the count is set by hand.
		System.arraycopy(x, 0, c.xValues, 0, 3);
		System.arraycopy(y, 0, c.yValues, 0, 3);
		c.pointCount = 3;
		// 5 is halfway from 0 to 10, giving 50; 15 is halfway from 10 to 20, giving 100 + 0.5 *
		// 300 = 250.
		assertEquals(50, c.interpolate(5), 1e-12);
		assertEquals(250, c.interpolate(15), 1e-12);
		assertEquals(-9999, c.interpolate(-1), 0);
		assertEquals(-9999, c.interpolate(25), 0);
	}

	@Test
	public void gridSamplerComputesEachNodeOnce() throws Exception {
		Settings surface = new Settings();
		surface.add(0, 0, 10);
		CachedGridSampler s = new CachedGridSampler(surface, 2000, 1, 100, 2);
		float[] node = s.sample(100, -900); // rounds to the node at (0, 0)
		assertArrayEquals(new float[] { 11, 11, 11 }, node, 1e-6f);
		// Changing the surface after the first call is how the next line proves the cached node is
		// returned unchanged.
		surface.add(0, 0, 40);
		assertSame(node, s.sample(-300, 400)); // same node: kept, not computed again
		assertTrue(Float.isNaN(s.sample(20000, 0)[0])); // no point near that node
	}

	@Test
	public void krigingHonoursSamplesAndStaysOffWhenDisabled() {
		double[] x = new double[9], y = new double[9], v = new double[9];
		for (int i = 0; i < 9; i++) {
			// A 3 by 3 grid at 0, 100 and 200 in x and y, with values on the plane 10 + 0.05x +
			// 0.02y.
			x[i] = 100 * (i % 3);
			y[i] = 100 * (i / 3);
			v[i] = 10 + 0.05 * x[i] + 0.02 * y[i];
		}
		Interpolator k = new Interpolator();
		k.setPoints(x, y, v);
		assertEquals(0, k.valueAt(100, 100), 0); // not enabled yet
		k.enabled = true;
		k.compute(400, 100, true);
		assertTrue(k.sill > 0);
		for (int i = 0; i < 9; i++)
			assertEquals(v[i], k.valueAt(x[i], y[i]), 1e-3);
		// (50, 50) lies between sample 0 (value 10) and sample 4 at (100, 100), whose value is 10
		// + 5 + 2 = 17.
		double mid = k.valueAt(50, 50);
		assertTrue(mid > v[0] && mid < v[4], "between its neighbours: " + mid);
	}

	@Test
	public void gridPointerCoarseningAndComparison() throws Exception {
		GridSpec g = new GridSpec(0, 0, 10, 20, 5, 4);
		// With 10-wide cells, x 26 is 2.6 cells in, so the pointer lands on column 3; y -50 is
		// below the grid.
		g.setPointer(26, -50);
		assertEquals(3, g.pointerColumn);
		assertEquals(0, g.pointerRow); // clamped to the grid
		g.setPointer(1000, 1000);
		assertEquals(4, g.pointerColumn);
		assertEquals(3, g.pointerRow);
		// Coarsening by 2 turns 5 columns into 3 and 4 rows into 2, doubles the cell height from
		// 20 to 40 and moves minX by half a cell to 5.
		Grid c = g.coarsen(2);
		assertEquals(3, c.getColumns());
		assertEquals(2, c.getRows());
		assertEquals(5, c.getMinX(), 0);
		assertEquals(40, c.getCellHeight(), 0);
		assertTrue(g.isSameGrid(g.createSpec()));
		assertFalse(g.isSameGrid(c));
	}

	@Test
	public void polarGridFitsApparentVelocityPerAzimuth() {
		SpectrumGrid s = new SpectrumGrid(null, 1000, 100, 10);
		for (int d = 0; d <= 1000; d += 25)
			s.addSample(d, 0.1, 50 + d / 2.0, 1);
		LinearFitter cell = s.cells[0][5];
		cell.solve();
		assertEquals(2000, cell.scale, 1e-6);
		assertTrue(s.cells[9][5].numPts > 0); // the neighbour across 0/pi gets the samples too
		assertEquals(0, s.cells[5][5].numPts, 0);
	}

	@Test
	public void rangeListsAndComparatorsOrder() {
		IntPairList l = new IntPairList(null);
		// true means the range overlaps one already stored. 21..30 returns false because the
		// overlapping 15..30 was not stored.
		assertFalse(l.addIfAbsent(10, 20));
		assertTrue(l.addIfAbsent(15, 30)); // overlaps the stored range
		assertFalse(l.addIfAbsent(21, 30));

		SortedItemList s = new SortedItemList();
		for (float gain : new float[] { 3, 1, 2 }) {
			GridSample g = new GridSample();
			g.gain = gain;
			s.items.add(g);
		}
		s.sortItems();
		assertEquals(1, s.items.get(0).gain, 0);
		assertEquals(3, s.items.get(2).gain, 0);

		Vertex2 a = new Vertex2(), b = new Vertex2();
		a.x = b.x = 1;
		a.y = 2;
		b.y = 1;
		// With equal x, the larger y sorts later, so items are ordered by x and then by y.
		assertTrue(new KeyComparator().compare(a, b) > 0);
	}

	@Test
	public void binMeansNeedMoreThanTwentySamplesAndNeverDecrease() {
		BinStatistics b = new BinStatistics(null);
		b.allocate(3);
		b.reset();
		double[] sums = { 50, 10, 30 };
		int[] counts = { 25, 5, 30 };
		// weights are added to while sums and counts are set outright.
		for (int c = 0; c < 3; c++) {
			b.sums[c] = sums[c];
			b.weights[c] += counts[c];
			b.counts[c] = counts[c];
		}
		b.computeMeans();
		// 50 / 25 = 2.
		assertEquals(2, b.means[0], 1e-9);
		assertEquals(0, b.means[1], 0); // too few samples
		assertEquals(2, b.means[2], 1e-9); // 1.0 raised to the mean before it
	}
}
