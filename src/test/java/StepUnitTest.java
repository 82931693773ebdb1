/*
 * Hand-writes a file with a 3600-byte file header and one record, then reads the record back
 * through Branch. It checks that the sample step arrives as 4.0. It then runs SmoothingPanel on
 * that record and checks that the output flattens the spike.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sample step a data file reads with is the one the modules take: milliseconds. */
public class StepUnitTest {
	@TempDir
	Path dir;

	@Test
	public void smoothingWorksOnTheRecordsOfAFile() throws Exception {
		// one record of 200 IEEE-float samples 4000 microseconds apart: ones with a spike of 10 at sample 100
		File f = dir.resolve("spike.sgy").toFile();
		// ByteBuffer is big-endian by default, so the three shorts and every float are written
		// most significant byte first. The shorts carry the interval, sample count and sample
		// format named in the comment above.
		ByteBuffer head = ByteBuffer.allocate(3600);
		head.putShort(3216, (short) 4000);
		head.putShort(3220, (short) 200);
		head.putShort(3224, (short) 5);
		// A 240-byte record header followed by 200 four-byte samples.
		ByteBuffer rec = ByteBuffer.allocate(240 + 4 * 200);
		for (int s = 0; s < 200; s++) rec.putFloat(240 + 4 * s, s == 100 ? 10f : 1f);
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		out.write(head.array());
		out.write(rec.array());
		out.close();

		Branch branch = new Branch();
		branch.open(f.getPath());
		DataSet set = new DataSet();
		branch.read(set, new int[] { 0 }, 1, true, true);
		assertEquals(4.0f, set.get(0).getSpectrum().getStep(), 1e-6f);

		// Prefs is pointed at a new file in the temporary directory and its maps are cleared, so
		// no stored module settings reach the panel.
		Prefs.file = File.createTempFile("modules", ".properties", dir.toFile());
		Prefs.store.clear();
		Prefs.lists.clear();
		SmoothingPanel module = new SmoothingPanel();
		assertNotNull(module.createPanel());
		module.consume(set);
		assertTrue(module.success, module.errorMessage);
		float[] v = new float[200];
		module.getOutput(0).get(0).getSpectrum().copyTo(v);
		assertTrue(v[100] < 5f, "spike left at " + v[100]);
	}
}
