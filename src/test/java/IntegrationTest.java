import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs joined in the integration pass that no other test takes. */
public class IntegrationTest {

	@TempDir
	File dir;

	/** Trainer reads a table TableWriter wrote back in samples and trains each into the project's primary table */
	@Test
	void trainerTrainsWrittenTableSampleBySample() throws Exception {
		MemTable table = new MemTable();
		int v = table.addColumn("v", DataType.Double);
		for (int r = 0; r < 5; r++) table.setDouble(table.addRow(), v, r * 1.5);
		TableWriter writer = new TableWriter(new File(dir, "t.csv").getPath(), "t", table, 3);
		writer.write(table);
		writer.close(null);
		// Set after writing, so it only shapes reading: 5 rows in samples of 2 make 3 steps (2, 2,
		// 1).
		writer.sampleSize = 2;

		Trainer trainer = new Trainer(writer);
		trainer.reset();
		int steps = 0;
		while (trainer.step(true, false)) steps++;

		assertEquals(3, steps);
		DataTable trained = AppContext2.getInstance().getPrimaryTable();
		assertSame(trainer.getPrimaryTd(), trained);
		assertEquals(5, trained.getRowCount());
		// Row 4 holds 4 × 1.5 = 6.0.
		assertEquals(6.0, trained.getDouble(4, trained.columnIndex("v")), 1e-9);
	}
}
