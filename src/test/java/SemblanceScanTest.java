/*
 * Builds a synthetic gather holding one hyperbolic reflection and runs ParameterSet's semblance
 * scan over it. One test checks that the scan stores the reflection's velocity into an Axis. The
 * other checks that a scan left with too few traces stores only zeros.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class SemblanceScanTest {

	/** a gather with one reflection at tau 400 ms and 2500 m/s; offsets 100..2000 m, 4 ms samples */
	static MemoryStore gather(double velocity) {
		DataSet set = new DataSet();
		int column = set.getSchema().addColumn("header", "offset", DataType.Int);
		for (int i = 0; i < 20; i++) {
			// Arrival time t = sqrt(400^2 + (1000 x / v)^2) ms, where x / v is in seconds and the
			// factor 1000 turns it into ms. For x 100 and v 2500 the moveout term is 40, so t ≈
			// 402 ms.
			double x = 100 + 100 * i, t = Math.sqrt(400 * 400 + Math.pow(x * 1000 / velocity, 2));
			float[] s = new float[500];
			for (int j = 0; j < s.length; j++)
				s[j] = (float) Math.exp(-Math.pow((j * 4 - t) / 6.0, 2));
			Record r = set.addRecord();
			r.getValues().setDouble(column, x);
			r.getSpectrum().setValues(s, s.length);
			r.getSpectrum().setStep(4.0f);
		}
		MemoryStore store = new MemoryStore();
		store.add(set, true);
		return store;
	}

	@Test
	public void scanFindsTheVelocityOfTheReflection() {
		ParameterSet scan = new ParameterSet(gather(2500));
		scan.setTauRange(0, 1000);
		scan.setVelocityRange(1000, 5000);
		// 41 velocities from 1000 to 5000 lie 100 m/s apart, so 2500 is one of the scanned values.
		scan.setVelocityCount(41);
		scan.setDipStep(8);
		Axis axis = new Axis("/nonexistent/axis");
		scan.init(3, axis);
		scan.compute(80, 8);
		scan.store(1, axis);
		assertEquals(126, axis.getCount());
		assertEquals(2500, axis.values[1][50], 1e-3);
		float[] row = new float[scan.getSampleCount()];
		scan.fill(400, row);
		assertTrue(row[15] > 0.9 && row[15] > 3 * row[5]);
	}

	@Test
	public void tooFewTracesInTheOffsetRangeGiveNoResult() {
		ParameterSet scan = new ParameterSet(gather(2500));
		scan.autoRange = false;
		// With automatic ranging off, the range 100..500 keeps only the five gather offsets 100 to
		// 500, too few for the scan to give a result.
		scan.setDipRange(100, 500);
		Axis axis = new Axis("/nonexistent/axis");
		scan.init(1, axis);
		scan.compute(80, 8);
		scan.store(0, axis);
		for (float v : axis.values[0])
			assertEquals(0, v);
	}
}
