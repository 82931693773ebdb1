/*
 * Checks how ViewMapper groups a sample of records, and how DebugFlags computes results from its
 * entry lines and labels records.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class GatherAndCalibrationTest {

	@Test
	public void viewMapperGroupsTheSampleByTheChosenMode() {
		ViewMapper mapper = new ViewMapper();
		DataSet sample = new DataSet();
		for (int i = 0; i < 30; i++) sample.addRecord();
		mapper.setSample(sample);
		mapper.binCountField.setText("10");
		mapper.binButton.doClick();
		assertEquals(10, mapper.getRecorder().entries.size());
		// Ten bins over 30 records put 3 in each bin, the last included; shot mode then gathers
		// all 30 into one entry.
		assertEquals(3, mapper.getRecorder().entries.get(9).records.size());
		mapper.shotButton.doClick();
		assertEquals(1, mapper.getRecorder().entries.size());
		assertEquals(30, mapper.getRecorder().entries.get(0).records.size());
	}

	@Test
	public void sensorDefinitionsLabelRecordsAndGiveThicknesses() {
		DebugFlags sensors = new DebugFlags();
		sensors.entries.add("set");
		sensors.entries.add("2 4");
		sensors.entries.add("6");
		assertTrue(sensors.compute(1, 100, 103));
		assertEquals(2.0, sensors.primaryResult, 0.0);
		assertEquals(3.0, sensors.secondaryResult, 0.0);
		assertFalse(sensors.compute(3, 0, 0));

		DataSet set = new DataSet();
		int depth = set.getColumns().add("header", "depth", DataType.Double);
		double[] depths = { 3, 5, 6, Double.NaN };
		for (double d : depths) set.addRecord().getRow().setDouble(depth, d);
		// The labels overwrite the depth column they are read from: depths 3 and 6 get 1 and 2,
		// while 5 and the NaN get 0.
		sensors.labelSensors(set, "depth");
		assertEquals(1, set.get(0).getRow().getInt(depth));
		assertEquals(0, set.get(1).getRow().getInt(depth));
		assertEquals(2, set.get(2).getRow().getInt(depth));
		assertEquals(0, set.get(3).getRow().getInt(depth));
	}
}
